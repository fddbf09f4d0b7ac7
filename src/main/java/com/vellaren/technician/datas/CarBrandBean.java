/*
 * Car brand record with public fields; the empty constructor sets none.
 */
package com.vellaren.technician.datas;

public class CarBrandBean {
	public String code;
	public String img;
	public String name;
	public int created_at;
	public String desc;
	public int id;
	
	public CarBrandBean() {
	    
	}
}
