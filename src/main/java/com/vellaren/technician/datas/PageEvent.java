/*
 * Pair of type and data strings posted on EventBus; the one-argument constructor leaves data null.
 */
package com.vellaren.technician.datas;

public class PageEvent {
	
	private String type = null;
	private String data = null;
	
	public PageEvent(String type, String data) {
        this.type = type;
        this.data = data;
    }
	public PageEvent(String type) {
		this.type = type;
	}
	
	public String GetData(){
		return data;
	}
	
	public String GetType(){
		return type;
	}
}
