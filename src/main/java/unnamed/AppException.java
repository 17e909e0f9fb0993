/*
 * Checked exception for application errors, with or without a message.
 */
package unnamed;

public class AppException extends Exception{

    AppException(String message) {
        super(message);
    }

    AppException() {
        super();
    }
}
