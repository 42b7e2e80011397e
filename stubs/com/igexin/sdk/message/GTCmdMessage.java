// Stand-in for the Getui push SDK's GTCmdMessage: the result of a command sent to the push server.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final String action;
    private final String code;

    public GTCmdMessage(String action, String code) {
        this.action = action;
        this.code = code;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + ", code=" + code + "}";
    }
}
