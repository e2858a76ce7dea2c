/*
 * Stand-in for com.freshchat.consumer.sdk.service.commands.ServiceCommand (Freshchat SDK, not
 * served): a numbered command kept by TaskScheduler for a later run, with its String params.
 */
package com.freshchat.consumer.sdk.service.commands;

import java.util.HashMap;
import java.util.Map;

public class ServiceCommand {
    private final int command;
    private final Map<String, String> params = new HashMap<>();

    public ServiceCommand(int command) {
        this.command = command;
    }

    public ServiceCommand withParams(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public int getCommand() {
        return command;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
