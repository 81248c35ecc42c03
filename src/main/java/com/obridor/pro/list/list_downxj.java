/*
 * Adds nothing to list_vodxj; downxjadapter takes lists of this type.
 */
package com.obridor.pro.list;

public class list_downxj extends list_vodxj {
    public list_downxj(String xj_title, String xj_url, int xj_position) {
        super(xj_title, xj_url, xj_position);
    }
}
