/*
 * Holds the flags and values that steer an attribute read. A new instance reads all attributes but
 * no PLM parameters or index attributes, and uses list format, form "Write" and the given JSON
 * version, 1 by default. The format predicates compare the stored string with the three constants.
 * The change id is looked up from the context on first request and then kept.
 */
package com.lanvebex.attributesmngt.models;

import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;

import jakarta.json.JsonObject;

import java.util.Collection;

import matrix.db.Context;

public class ReadAttributesOptions {

	/**
	 * setFormat accepts any string; a value other than these three makes all three format checks
	 * return false.
	 */
	public static final String FORMAT_UNIQUE = "unique";
	public static final String FORMAT_LIST = "list";
	public static final String FORMAT_MERGE = "merge";
    
    boolean readPLMParameters;
    boolean readAllAttributes;
    boolean readIndexAttributes;
    boolean readonly = false;
    boolean smallList = false;
    boolean fixeValue = true;
    boolean omitCustomAttributes = false;
    boolean projectTitle = false;
    boolean orgTitle = false;
    
    private String changeId = null;
    private String formId = "Write";
    private String format = FORMAT_LIST;
    private int jsonVersion = 1;
    private Collection<String> additionalAttributes = null;
    private Collection<String> selectAttributes = null;
    private JsonObject mains = null;
    private boolean runUXBL = false;
    private boolean ignoreKernelAccessChecks = false;
    
    /**
     * Equivalent to requesting JSON version 1.
     */
    public ReadAttributesOptions()
    {
    	this(1);
    }
    public ReadAttributesOptions(int version)
    {
        readPLMParameters = false;
        readAllAttributes = true;
        readIndexAttributes = false;
        jsonVersion = version;
    }
    
    public boolean isMergeFormat()
    {
    	return FORMAT_MERGE.equals(format);
    }
    public boolean isListFormat()
    {
    	return FORMAT_LIST.equals(format);
    }
    public boolean isUniqueFormat()
    {
    	return FORMAT_UNIQUE.equals(format);
    }
    
    public int getJsonVersion()
    {
    	return jsonVersion;
    }
    
    /**
     * The Boolean getters box primitive flags, so they never return null.
     */
    public Boolean getReadPLMParameters() {
        return Boolean.valueOf(readPLMParameters);
    }

    public Boolean getReadAllAttributes() {
        return Boolean.valueOf(readAllAttributes);
    }

    public Boolean getReadIndexAttributes() {
        return Boolean.valueOf(readIndexAttributes);
    }
    
    public Boolean getOmitCustomAttributes() {
        return Boolean.valueOf(omitCustomAttributes);
    }

    
	/**
	 * The Boolean setters unbox their argument, so passing null throws a NullPointerException.
	 */
	public void setReadPLMParameters(Boolean readPLMParameters) {
		this.readPLMParameters = readPLMParameters.booleanValue();
	}

	public void setReadAllAttributes(Boolean readAllAttributes) {
		this.readAllAttributes = readAllAttributes.booleanValue();
	}

	public void setReadIndexAttributes(Boolean readIndexAttributes) {
		this.readIndexAttributes = readIndexAttributes.booleanValue();
	}
	
	public void setOmitCustomAttributes(Boolean omitCustomAttributes) {
		this.omitCustomAttributes = omitCustomAttributes.booleanValue();
	}
	
	public String getFormat() {
		return format;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}
	public boolean isSmallList() {
		return smallList;
	}
	public void setSmallList(boolean smallList) {
		this.smallList = smallList;
	}
	public boolean isFixeValue() {
		return fixeValue;
	}
	public void setFixeValue(boolean fixeValue) {
		this.fixeValue = fixeValue;
	}
	public boolean isReadonly() {
		return readonly;
	}
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}
	public boolean isProjectTitle() {
		return projectTitle;
	}
	public void setProjectTitle(boolean projectTitle) {
		this.projectTitle = projectTitle;
	}
	public void setOrgTitle(boolean orgTitle) {
		this.orgTitle = orgTitle;
	}
	public boolean isOrgTitle() {
		return orgTitle;
	}
	
	/**
	 * Queries the active change on the given context only while no id is held, then keeps the
	 * result, so later calls return it even for another context. If the lookup yields null, it
	 * runs again on the next call; setChangeId(null) likewise forces a new lookup.
	 */
	public String getChangeId(Context ctx) throws Exception {
		if(changeId == null) {
			changeId = ChangeActionFactory.CreateChangeActionFactory().getActiveChangeOnContext(ctx);
		}
		return changeId;
	}
	public void setChangeId(String changeId) {
		this.changeId = changeId;
	}
	public String getFormId() {
		return formId;
	}
	public void setFormId(String formId) {
		this.formId = formId;
	}
	public Collection<String> getAdditionalAttributes() {
		return additionalAttributes;
	}
	public void setAdditionalAttributes(Collection<String> additionalAttributes) {
		this.additionalAttributes = additionalAttributes;
	}
	public Collection<String> getSelectAttributes() {
		return selectAttributes;
	}
	public void setSelectAttributes(Collection<String> selectAttributes) {
		this.selectAttributes = selectAttributes;
	}
	public JsonObject getMains() {
		return mains;
	}
	public void setMains(JsonObject mains) {
		this.mains = mains;
	}
	public boolean isRunUXBL() {
		return runUXBL;
	}
	public void setRunUXBL(boolean runUXBL) {
		this.runUXBL = runUXBL;
	}
	public boolean isIgnoreKernelAccessChecks() {
		return ignoreKernelAccessChecks;
	}
	
	public void setIgnoreKernelAccessChecks(boolean ignoreKernelAccessChecks) {
		this.ignoreKernelAccessChecks = ignoreKernelAccessChecks;
	}
	
	
}
