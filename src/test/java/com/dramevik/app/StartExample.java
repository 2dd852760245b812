/*
 * Plays a scripted session against one AppHost, built once, so each line of the calls file sees
 * what earlier calls, taps and waits left behind. Channel lines send their JSON argument only
 * after plain has turned it into maps and lists. After every line, android ones included, the test
 * prints what host.dart.takeSent() returns and each notification from host.notifications() as
 * written by describe.
 */
package com.dramevik.app;

import android.app.Notification;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity and plays the Dart side from a calls file (-Dcalls=FILE, else
 * start-calls.txt beside this class), one call a line: channel, method, arguments as JSON. A line
 * "android tap TITLE" taps a notification action, "android wait MS" lets time pass.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        String file = System.getProperty("calls", "");
        // Splitting on \n alone leaves a trailing \r on each line of a CRLF file; the isBlank
        // check and the trim below absorb it.
        List<String> lines = file.isEmpty()
                ? List.of(new String(StartExample.class.getResourceAsStream("start-calls.txt").readAllBytes(),
                        StandardCharsets.UTF_8).split("\n"))
                : Files.readAllLines(Paths.get(file));
        AppHost host = new AppHost();
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) continue;
            // The limit of 3 keeps a JSON argument with spaces whole: dramevik/dl start {"a": 1}
            // gives dramevik/dl, start and {"a": 1}.
            String[] parts = line.trim().split("\\s+", 3);
            String arg = parts.length > 2 ? parts[2] : null;
            System.out.println("> " + line.trim());
            if (parts[0].equals("android")) {
                // Any android word other than tap is taken as wait, so its third word must parse
                // as a number of milliseconds.
                if (parts[1].equals("tap")) host.tap(arg);
                else host.waitMs(Long.parseLong(arg));
            } else {
                // nextValue reads only the first JSON value, so a bare 5, "x" or true also works
                // as an argument; a JSON null reaches call as Java null through plain.
                Object args = arg == null ? null : plain(new JSONTokener(arg).nextValue());
                System.out.println("  reply: " + host.call(parts[0], parts[1], args));
            }
            for (DartExecutor.Sent sent : host.dart.takeSent()) System.out.println("  to Dart: " + sent);
            for (Notification n : host.notifications()) System.out.println("  notification: " + describe(n));
        }
    }

    /** A JSON object becomes a Map and an array a List, as the Flutter codec hands them over. */
    private static Object plain(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> it = ((JSONObject) json).keys(); it.hasNext(); ) {
                String key = it.next();
                // Nested values are converted as well: {"a":[1,{"b":null}]} becomes a map from a
                // to a list holding 1 and a map from b to null.
                map.put(key, plain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(plain(((JSONArray) json).get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static String describe(Notification n) {
        // A missing title or text prints as "null", since StringBuilder appends a null
        // CharSequence that way; a full line reads like Download | 50% | progress 5/10 | [Cancel]
        // | ongoing.
        StringBuilder sb = new StringBuilder()
                .append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ")
                .append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        if (n.extras.containsKey(Notification.EXTRA_PROGRESS_MAX)) {
            sb.append(" | progress ").append(n.extras.getInt(Notification.EXTRA_PROGRESS))
                    .append("/").append(n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        }
        if (n.actions != null) for (Notification.Action a : n.actions) sb.append(" | [").append(a.title).append("]");
        return sb.append((n.flags & Notification.FLAG_ONGOING_EVENT) != 0 ? " | ongoing" : "").toString();
    }
}
