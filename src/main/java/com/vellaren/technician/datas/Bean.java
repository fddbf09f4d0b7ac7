/*
 * Holder for one technician record whose public fields are filled directly.
 */
package com.vellaren.technician.datas;

public class Bean {
    
    public static class Technician {
        public int id;
        public String name;
        public String icon;
        public int good_comm;
    }
    
}
