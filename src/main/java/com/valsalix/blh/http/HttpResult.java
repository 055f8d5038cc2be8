/*
 * Serializable carrier for one request's outcome: a status int, an error message, up to four
 * untyped result objects and a few extra numbers and strings that callers set and read.
 */
package com.valsalix.blh.http;

import java.io.Serializable;

/**
 * Plain getters and setters; every field is optional and nothing is checked.
 */
public class HttpResult implements Serializable{
	
	/**
	 * The inline comment reads 0 as failure and 1 as success; it defaults to 0.
	 */
	private int status;//0:失败		1:成功
	 
	private String errorMsg;
	
	/**
	 * Untyped slots, so readers must cast to whatever the writer stored.
	 */
	private Object resultObject = null;
	private Object resultObject2 = null;
	private Object resultObject3 = null;
	private Object resultObject4 = null;
	/**
	 * Extra int value, separate from status and TotalNum.
	 */
	private int intDate;
	/**
	 * Starts at 0 until setTotalNum is called.
	 */
	private int TotalNum = 0;
	private String mMonthly;
	
	
	public Object getResultObject2() {
		return resultObject2;
	}
	public Object getResultObject3() {
		return resultObject3;
	}

	public Object getResultObject4() {
		return resultObject4;
	}

	public void setResultObject3(Object resultObject3) {
		this.resultObject3 = resultObject3;
	}

	public void setResultObject2(Object resultObject2) {
		this.resultObject2 = resultObject2;
	}

	public void setResultObject4(Object resultObject4) {
		this.resultObject4 = resultObject4;
	}

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public Object getResultObject() {
		return resultObject;
	}
	public void setResultObject(Object resultObject) {
		this.resultObject = resultObject;
	}
	public int getIntDate() {
		return intDate;
	}
	public void setIntDate(int intDate) {
		this.intDate = intDate;
	}
	public int getTotalNum() {
		return TotalNum;
	}
	public void setTotalNum(int totalNum) {
		TotalNum = totalNum;
	}
	public String getMonthly() {
		return mMonthly;
	}
	public void setMonthly(String monthly) {
		mMonthly = monthly;
	}
	
}
