// Stand-in for com.amazonaws.ivs.player.PlayerException (Amazon IVS player, native code that cannot
// run on the JVM): an error with its type, as the stand-in MediaPlayer reports it.
package com.amazonaws.ivs.player;

public class PlayerException extends Exception {
    private final ErrorType errorType;

    public PlayerException(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
