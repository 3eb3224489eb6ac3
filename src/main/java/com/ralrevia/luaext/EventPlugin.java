/*
 * The event bus between the game script and Java. Handlers are registered by name, by Java code
 * and by the script alike. Values travel in parameter slots kept per call token: token 0 holds the
 * arguments of the call being handled, token 1 its reply, and NewCallToken hands out fresh tokens
 * for outgoing events. A value is staged with SetValStr/SetValBool and stored with SetParam, or
 * loaded with GetParam and read with GetValStr/GetValNum. TrigEvent runs the handler of that name
 * with the token's slots as token 0; every event is also printed, so that one without a handler
 * is still seen on the script side.
 */
package com.ralrevia.luaext;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class EventPlugin {
    private static final Map<String, Runnable> handlers = new ConcurrentHashMap<>();
    private static final Map<Integer, Object[]> params = new ConcurrentHashMap<>();
    private static final AtomicInteger nextToken = new AtomicInteger(2);
    private static Object val;

    public static void RegHandler(String name, Runnable handler) {
        handlers.put(name, handler);
    }

    public static int NewCallToken() {
        return nextToken.getAndIncrement();
    }

    public static void SetParamCount(int token, int count) {
        params.put(token, new Object[count]);
    }

    public static int GetParamCount(int token) {
        Object[] slots = params.get(token);
        return slots == null ? 0 : slots.length;
    }

    public static void SetValStr(String value) {
        val = value;
    }

    public static void SetValBool(boolean value) {
        val = value;
    }

    public static void SetParam(int token, int index) {
        params.get(token)[index] = val;
    }

    public static void GetParam(int token, int index) {
        Object[] slots = params.get(token);
        val = slots != null && index >= 0 && index < slots.length ? slots[index] : null;
    }

    public static String GetValStr() {
        return val == null ? null : val.toString();
    }

    public static double GetValNum() {
        if (val instanceof Number) {
            return ((Number) val).doubleValue();
        }
        return val == null ? 0 : Double.parseDouble(val.toString());
    }

    /**
     * Outgoing tokens are used once and dropped; tokens 0 and 1 stay. The arguments of the call
     * that is being handled are restored afterwards, so a handler may raise events of its own.
     */
    public static void TrigEvent(String name, int token) {
        Object[] args = token > 1 ? params.remove(token) : params.get(token);
        if (args == null) {
            args = new Object[0];
        }
        System.out.println("EventPlugin event: " + name + " " + Arrays.toString(args));
        Runnable handler = handlers.get(name);
        if (handler == null) {
            return;
        }
        Object[] outer = params.get(0);
        params.put(0, args);
        try {
            handler.run();
        } finally {
            if (outer != null) {
                params.put(0, outer);
            }
        }
    }
}
