/*
 * Immutable holder of three Android resource ids for one onboarding page; the ints are R ids that
 * still need a Context to turn into a drawable or text.
 */
package items;

/**
 * One onboarding page: illustration drawable, title string and description string resources.
 */
public class Illustration {
    private final int imageRes;
    private final int titleRes;
    private final int descriptionRes;

    public Illustration(int imageRes, int titleRes, int descriptionRes) {
        this.imageRes = imageRes;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }
}
