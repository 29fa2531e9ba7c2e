/*
 * Bundles an attribute implementation with the results it produced and an int order value; after
 * construction only the result can be replaced, while the implementation and order stay fixed.
 */
package com.lanvebex.attributesmngt.models;

import com.lanvebex.attributesmngt.ENOAttributesImpl;

public class AttributeResultLink {

	ENOAttributesImpl attributeImpl;
	ENOAttributeResults attributeImplResult;
	int order;

	public AttributeResultLink(ENOAttributesImpl attributeImpl, ENOAttributeResults attributeImplResult, int order) {
		super();
		this.attributeImpl = attributeImpl;
		this.attributeImplResult = attributeImplResult;
		this.order = order;
	}

	public ENOAttributesImpl getAttributeImpl() {
		return attributeImpl;
	}

	public ENOAttributeResults getResult() {
		return attributeImplResult;
	}

	/**
	 * Replaces the stored result in place; the implementation and order have no setters, so they
	 * keep their constructor values.
	 */
	public void setResult(ENOAttributeResults attributeImplResult) {
		this.attributeImplResult = attributeImplResult;
	}

	public int getOrder() {
		return order;
	}
}
