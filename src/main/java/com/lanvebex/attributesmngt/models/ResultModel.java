/*
 * Accumulates the sub-responses of an operation together with a select list, and tracks whether
 * every step succeeded.
 */
package com.lanvebex.attributesmngt.models;

import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.basicServicesClasses.SubResponse;

import jakarta.json.JsonValue;
import jakarta.ws.rs.core.Response;

import java.util.List;

public class ResultModel 
{
	private SubResponse _subResp = null;
	private List<String> _lSelect = null;
	private boolean isSuccess = true;

	public ResultModel(SubResponse subResp, List<String> lSelect)
	{
		setSubResp(subResp);
		setSelect(lSelect);
	}

	public SubResponse getSubResp()
	{
		return _subResp;
	}

	/**
	 * Once a response is held, a new one is merged into it: the bodies are concatenated through
	 * JsonServices and the newer status replaces the old one, so the argument must then be
	 * non-null.
	 */
	public void setSubResp(SubResponse subResp)
	{
		if (_subResp != null) //means we have already data to process
		{
			JsonValue body = JsonServices.concatJsonValue(_subResp.getBody(), subResp.getBody());
			_subResp = new SubResponse(subResp.getStatus(), body);
		} 
		else
			_subResp = subResp;
	}

	public List<String> getSelect()
	{
		return _lSelect;
	}

	public void setSelect(List<String> lSelect)
	{
		_lSelect = lSelect;
	}
	
	/**
	 * Failure is sticky: once any call passes false, later calls with true cannot restore success.
	 */
	public void setSuccess(boolean bSuccess) 
	{
		isSuccess = isSuccess && bSuccess;
	}
	
	/**
	 * Also requires a held response whose status equals OK or ACCEPTED, so a null response or any
	 * other status reports failure.
	 */
	public boolean isSuccess() 
	{
		return isSuccess && _subResp != null && (_subResp.getStatus().equals(Response.Status.ACCEPTED)
			|| _subResp.getStatus().equals(Response.Status.OK));
	}
	


}
