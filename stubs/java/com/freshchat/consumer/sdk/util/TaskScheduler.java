/*
 * Stand-in for com.freshchat.consumer.sdk.util.TaskScheduler (Freshchat SDK, not served):
 * schedule() keeps a command for a later run in the "freshchat_standin_tasks" prefs
 * (COMMAND_USER_UPDATE = 5 with its "update" JSON); getScheduled() lists them and
 * takeScheduled() takes them back.
 */
package com.freshchat.consumer.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.freshchat.consumer.sdk.service.commands.ServiceCommand;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TaskScheduler {

    public static final int COMMAND_USER_UPDATE = 5;

    public static void assertNotOnMainThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("must not run on the main thread");
        }
    }

    public static synchronized void schedule(Context context, ServiceCommand command) {
        try {
            JSONArray commands = new JSONArray(prefs(context).getString("commands", "[]"));
            JSONObject entry = new JSONObject();
            entry.put("command", command.getCommand());
            entry.put("params", new JSONObject(command.getParams()));
            commands.put(entry);
            prefs(context).edit().putString("commands", commands.toString()).commit();
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
    }

    /** The commands kept for a later run, oldest first. */
    public static synchronized List<ServiceCommand> getScheduled(Context context) {
        List<ServiceCommand> result = new ArrayList<>();
        try {
            JSONArray commands = new JSONArray(prefs(context).getString("commands", "[]"));
            for (int i = 0; i < commands.length(); i++) {
                JSONObject entry = commands.getJSONObject(i);
                JSONObject params = entry.getJSONObject("params");
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, params.getString(key));
                }
                result.add(new ServiceCommand(entry.getInt("command")).withParams(map));
            }
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return result;
    }

    /** The commands kept for a later run, removed from the store. */
    public static synchronized List<ServiceCommand> takeScheduled(Context context) {
        List<ServiceCommand> result = getScheduled(context);
        prefs(context).edit().remove("commands").commit();
        return result;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("freshchat_standin_tasks", Context.MODE_PRIVATE);
    }
}
