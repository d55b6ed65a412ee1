/*
 * Holds one role's name, exposed through a getter only.
 */
package account;

/**
 * One role of the signed-in user.
 */
public class UserRole {

    private String name;

    public String getName() {
        return name;
    }

}
