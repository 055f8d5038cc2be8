/*
 * Result codes: one success value and a block of local failure codes from 100001 to 100007, plus
 * the status string that marks success.
 */
package com.valsalix.blh.http;

public class HttpError {

	/**
	 * Evaluates to 10000, not the HTTP 200 status.
	 */
	public final static int HTTP_SUCCESS = 200*50;//代表成功

	public final static String HTTP_STATUS_SUCCESS = "success";//status:"success":成功;	"error":失败

	/**
	 * Local failure codes, kept apart from the success value.
	 */
	public final static int HTTP_ERROR = 100001;		//请求错误
	public  final static int HTTP_POST_ERROR = 100002;	//请求错误
	public  final static int HTTP_NET_ERROR = 100003;	//网络错误
	public final static int HTTP_JSON_ERROR = 100004;	//json 错误
	public  final static int HTTP_SEND_ERROR = 100005;	//发送错误
	public final static int HTTP_OUTOFMEMORY_ERROR = 100006;	//OUT OF MEMORY
	public  final static int HTTP_DATA_FAIL_ERROR = 100007;//请求成功，数据没有过来

}
