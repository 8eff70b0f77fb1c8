// Stand-in for the ZBar Java binding (com.yanzhenjie.zbar), whose native decoder can't be had: one
// decoded symbol.
package com.yanzhenjie.zbar;

public class Symbol {

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
