// Stand-in for the date picker library (not served by any registry): which fields are picked.
package com.codbking.widget.bean;

public enum DateType {
    TYPE_ALL, TYPE_YMD, TYPE_HM
}
