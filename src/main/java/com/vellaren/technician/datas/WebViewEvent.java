/*
 * Carries a type, data and target page name through EventBus to the tab fragments. The
 * constructors that omit data or page leave those fields as empty strings, not null, so
 * subscribers can call equals on them safely.
 */
package com.vellaren.technician.datas;

/**
 * EventBus data
 *
 */
public class WebViewEvent {

	private String type = ""; //type
	private String data = ""; //param
	private String page = ""; //page name
	
	public WebViewEvent(String type, String data) {
        this.type = type;
        this.data = data;
    }
	public WebViewEvent(String type, String data, String page) {
		this.type = type;
		this.data = data;
		this.page = page;
	}
	public WebViewEvent(String type) {
		this.type = type;
	}
	
	public String GetData(){
		return data;
	}
	
	public String GetType(){
		return type;
	}
	
	public String GetPageNmae(){
		return page;
	}
}
