/*
 * Holds the identity shared by update objects: physical id, model type, URL, a select list and
 * transfer options. The URL is either passed in or derived from type and id once both are known.
 * setModelType derives it again, so a later type change keeps the URL in step.
 */
package com.lanvebex.attributesmngt.models;

import com.lanvebex.collaborative.TransferOptions;

import java.util.List;

public  class UpdateObjectBase {
    private String url = null;
    private String physicalid = null;

    private String modelType = null;
    private List<String> selects=null;

    private TransferOptions transferOptions = null;

    protected UpdateObjectBase(String url, String physicalid, String modelType,List<String> filter,TransferOptions opt) {
	this.physicalid = physicalid;
	this.modelType = modelType;
	// without an explicit url, build it from the id and type
	if (url == null) {
	    setUrl();
	} else {
	    this.url = url;
	}
	this.transferOptions = opt;
	this.selects=filter;
    }
    public List<String> getSelect() {
        return selects;
    }
    public String getUrl() {
	return url;
    }

    public String getPhysicalid() {
	return physicalid;
    }

    public String getModelType() {
	return modelType;
    }

    public void setModelType(String modelType) {
	this.modelType = modelType;
	// When physicalid is non-null, this overwrites any URL given to the constructor. A null type
	// leaves the previous URL untouched.
	setUrl();
    }

    private void setUrl() {
	// Type "part" with id "123" gives "model/part/123". If either part is null, url keeps its
	// current value, which is null when none was passed.
	if (physicalid != null && modelType != null) {
	    url = "model/" + modelType + "/" + physicalid;
	}
    }

    public TransferOptions getTransferOptions() {
	return transferOptions;
    }

}
