/*
 * The retry file of Google purchases not yet confirmed by the server: one
 * orderId||purchase JSON||signature record a line.
 */
package com.belrevex.overseas.sdk.module.googlepay;

import com.belrevex.overseas.sdk.util.LogUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;

/**
 * Keeps pending records in memory as a Vector and mirrors them to one file. Reading loads the
 * lines, and each save rewrites the whole file from the Vector it is given, so that Vector must
 * hold every record that should stay.
 */
public class OrderManager {

    public static Vector<String> readFailedOrderArgs(String path) {
        Vector<String> orders = new Vector<>();
        Path file = Paths.get(path);
        if (Files.exists(file)) {
            try {
                // A read error is logged and gives an empty list, because readAllLines fails
                // before any line is added.
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    if (!line.isEmpty()) {
                        orders.add(line);
                    }
                }
            } catch (IOException e) {
                LogUtil.e("order file not readable: " + e);
            }
        }
        return orders;
    }

    /**
     * Adds a purchase's record (once) and writes the file.
     */
    public static void saveFailedOrderArgs(String path, String orderId, String purchaseJson, String signature, Vector<String> orders) {
        String record = orderId + "||" + purchaseJson + "||" + signature;
        // Exact string match, so the same order with a different signature is stored as a second
        // line.
        if (!orders.contains(record)) {
            orders.add(record);
        }
        saveFailedOrder(path, orders);
    }

    public static void saveFailedOrder(String path, Vector<String> orders) {
        try {
            Files.write(Paths.get(path), orders, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e("order file not writable: " + e);
        }
    }
}
