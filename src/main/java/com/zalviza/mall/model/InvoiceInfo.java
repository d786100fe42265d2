/*
 * Holds an invoice choice, a type code and a title, and turns the type into a display label. The
 * label comes either from fixed text or, through a Context, from the app's string resources.
 */
package com.zalviza.mall.model;

import android.content.Context;

import com.zalviza.R;
import com.zalviza.util.HardWare;

public class InvoiceInfo {


    /**
     * Codes start at 1, so the type field's default of 0 matches none of them.
     */
    public interface InvoiceType {
        public static final int Not=1;
        public static final int Company=2;
        public static final int Personal=3;
    }

    int type;
    String title;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Any type other than Company or Personal gives the not-needed label, including Not and the
     * default 0.
     */
    public String getTypeCn() {
        String cn="不开发票";
        switch (type) {
            case InvoiceType.Company:
                cn="公司";
                break;
            case InvoiceType.Personal:
                cn="个人";
                break;
        }
        return cn;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Same mapping as getTypeCn(), but each label comes from string resources through
     * HardWare.getString.
     */
    public String getTypeCn(Context aContext) {
        String cn= HardWare.getString(aContext,R.string.not_need_invoice);
        switch (getType()) {
            case InvoiceType.Company:
                cn=HardWare.getString(aContext,R.string.company);
                break;
            case InvoiceType.Personal:
                cn=HardWare.getString(aContext,R.string.persional);
                break;
        }
        return cn;
    }
}
