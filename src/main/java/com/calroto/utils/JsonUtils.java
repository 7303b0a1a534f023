/*
 * Builds xUtils request parameters for the command endpoint. Each method wraps its arguments in a
 * command bean, turns it into JSON with fastjson, and sends that text as the single "cmd" body
 * field. The methods differ only in which bean they build and how many extra integers it carries.
 */
package com.calroto.utils;

import com.alibaba.fastjson.JSON;
import com.calroto.bean.CmdBean;
import com.calroto.bean.CmdBeanCnSop;
import com.calroto.bean.CmdBeanO;
import com.calroto.bean.CmdBeanOD;
import com.calroto.bean.CmdBeanODP;
import com.calroto.bean.CmdBeanOP;
import com.lidroid.xutils.http.RequestParams;

public class JsonUtils {

	/** 不带参数的cmd接口 */
	public static RequestParams getParams(int cmd, String ip) {

		CmdBean cmdBean = new CmdBean(cmd, ip);

		RequestParams params = new RequestParams();

		// The whole command is sent as one JSON string under "cmd", not as separate form fields.
		params.addBodyParameter("cmd", JSON.toJSONString(cmdBean));
		return params;
	}

	/** 带一个参数的cmd接口 */
	public static RequestParams getRaramsO(int cmd, String ip, int op) {

		CmdBeanO cmdBeanO = new CmdBeanO(cmd, ip, op);

		RequestParams params = new RequestParams();

		params.addBodyParameter("cmd", JSON.toJSONString(cmdBeanO));
		return params;
	}

	/** 带2个参数的cmd接口 */
	public static RequestParams getRaramsOP(int cmd, String ip, int op,
			int p) {

		// getRaramsOP and getRaramsOD take the same argument types, so the method chosen, not the
		// values passed, decides which bean type and field names are sent.
		CmdBeanOP cmdBeanOP = new CmdBeanOP(cmd, ip, op, p);

		RequestParams params = new RequestParams();

		params.addBodyParameter("cmd", JSON.toJSONString(cmdBeanOP));
		return params;
	}

	/** 带2个参数的cmd接口 */
	public static RequestParams getRaramsOD(int cmd, String ip, int op,
			int d) {

		CmdBeanOD cmdBeanOD = new CmdBeanOD(cmd, ip, op, d);

		RequestParams params = new RequestParams();

		params.addBodyParameter("cmd", JSON.toJSONString(cmdBeanOD));
		return params;
	}

	/** 带3个参数的cmd接口 */
	public static RequestParams getRaramsODP(int cmd, String ip, int op,
			int p, int d) {

		// The arguments reach the constructor in signature order: op, then p, then d.
		CmdBeanODP cmdBeanODP = new CmdBeanODP(cmd, ip, op, p, d);

		RequestParams params = new RequestParams();

		params.addBodyParameter("cmd", JSON.toJSONString(cmdBeanODP));
		return params;
	}

	/** 带2个参数的cmd接口 */
	public static RequestParams getRaramsCnSop(int cmd, String ip, int cn,
			int sop) {

		CmdBeanCnSop cmdBeanCnSop = new CmdBeanCnSop(cmd, ip, cn, sop);

		RequestParams params = new RequestParams();

		params.addBodyParameter("cmd", JSON.toJSONString(cmdBeanCnSop));
		return params;
	}
}
