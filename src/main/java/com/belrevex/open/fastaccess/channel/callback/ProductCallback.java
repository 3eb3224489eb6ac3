/*
 * Result of a product query.
 */
package com.belrevex.open.fastaccess.channel.callback;

import java.util.List;

public interface ProductCallback {
    void onProductInfo(List<PayProduct> list);

    void onFail(String msg);
}
