/*
 * Holds three double rate parts, exposed by getters only. Nothing in this class assigns them, so
 * each reads 0.0 until filled from outside.
 */
package app.base;

import model.BaseModel;

/**
 * The base, extra and bonus parts of a rate.
 */
public class BaseDetails extends BaseModel {

    private double baseRate;
    private double extraRate;
    private double bonusRate;

    public double getBaseRate() {
        return baseRate;
    }

    public double getExtraRate() {
        return extraRate;
    }

    public double getBonusRate() {
        return bonusRate;
    }

}
