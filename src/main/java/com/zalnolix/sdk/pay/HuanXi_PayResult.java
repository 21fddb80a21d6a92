/*
 * Holds the outcome of a pay step: a success flag, command, error code, user message and a
 * key-value result map. It is built either directly from values or by parsing a server JSON reply.
 * In a successful reply the result is encrypted and HuanXi_PayActivity.decrypt turns it back into
 * JSON. The result map is non-null on every construction path.
 */
package com.zalnolix.sdk.pay;

import com.zalnolix.sdk.utils.HuanXi_Common;
import com.zalnolix.sdk.utils.HuanXi_Javaescape;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanXi_PayResult
{
	// 成功标志
	private boolean success = false;
	// 业务类型
	private String command = "";
	// 错误码，当业务失败时，通过此字段可以获得错误的代码
	private long error = 0;
	// 提示信息（购买用户使用，不适用作为任何别的用途，如非法查询错误等技术性问题可能提示非人类语言）
	private String msg = "";
	// 结果信息（不定项，参数按照协议定义），结构为 k->v 的形式，例 "msg" -> "余额不足"
	private Map<String,Object> result = new HashMap<String,Object>();

	public HuanXi_PayResult()
	{
		this.success = false;
		this.command = "";
		this.error = 0;
		this.msg = "初始化";
		this.result = new HashMap<String,Object>();
	}
	
	public HuanXi_PayResult(boolean success,String command,long error,String msg,Map<String,Object> result)
	{
		this.success = success;
		this.command = command;
		this.error = error;
		this.msg = msg;
		
		// A null map is replaced by an empty one, so callers of getresult need no null check.
		if(result != null)
		{
			this.result = result;
		}
		else
		{
			this.result = new HashMap<String,Object>();
		}
	}
	
	public HuanXi_PayResult(String strJson)
	{
		// 防空判断
		if(HuanXi_Common.isEmpty(strJson))
		{
			success = false;
			command = "nothing";
			error = -1;
			msg = "服务器正忙，未能正确响应信息！";
			result = new HashMap<String,Object>();
		}
		else
		{

			try
			{
				JSONObject jsonObj = new JSONObject(strJson);

				success = jsonObj.getBoolean("success");
				command = HuanXi_Javaescape.unescape(jsonObj.getString("command"));
				error = jsonObj.getLong("error");
				msg = HuanXi_Javaescape.unescape(jsonObj.getString("error_msg"));
				result = new HashMap<String,Object>();
				
				// 结果信息解析
				JSONObject jsonresult;
				// Only a reply with success true and error 0 carries result as an encrypted
				// string; any other reply must carry result as a plain JSON object.
				if (success && error == 0) {
					jsonresult = new JSONObject(HuanXi_PayActivity.decrypt(jsonObj.getString("result")));
				} else {
					jsonresult = jsonObj.getJSONObject("result");
				}
				
				Iterator<String> keyIter = jsonresult.keys();
				while(keyIter.hasNext())
				{
					String key = keyIter.next();

					// privatekey keeps its raw JSON value; every other value is turned to text and
					// unescaped, so a number 12 is stored as the string "12".
					if(key.equals("privatekey")){
                        result.put(key, jsonresult.get(key));
                    } else {
                        result.put(key, HuanXi_Javaescape.unescape(""+jsonresult.get(key)));
                    }
				}
			} catch (JSONException e)
			{
				// On a parse error only success is reset; fields read before the error keep their
				// values and the map may be partly filled.
				success = false;
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取成功标志
	 * 
	 * @return value
	 */
	public boolean getsuccess()
	{
		return success;
	}

	public String getcommand()
	{
		return command;
	}

	public long geterror()
	{
		return error;
	}

	public String getmsg()
	{
		return msg;
	}
	/**
	 * Returns the stored map itself, so changes made by a caller show in this object.
	 */
	public Map<String, Object> getresult()
	{
		return result;
	}

}
