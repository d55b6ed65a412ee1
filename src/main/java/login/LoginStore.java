/*
 * Keeps the username in one static field shared by the whole process; it starts as "" rather than
 * null.
 */
package login;

/**
 * The signed-in username, kept in step with the session by UserHelper.
 */
public class LoginStore {

    private static String userName = "";

    public static void setUserName(String userName) {
        LoginStore.userName = userName;
    }

    public static String getUserName() {
        return userName;
    }
}
