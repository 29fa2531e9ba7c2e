/*
 * Gathers what an ownership transfer needs: options, a target owner, the ids of the objects to
 * transfer and, for some of them, the objects themselves keyed by id. The getters hand out the
 * live collections.
 */
package com.lanvebex.attributesmngt.models;

import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.collaborative.Owner;
import com.lanvebex.collaborative.TransferOptions;

import java.util.HashMap;
import java.util.HashSet;

import matrix.db.Context;

public class TransferOwnershipModel
{
	private TransferOptions options;
    private Owner targetOwner;
    private HashSet<String> setId = new HashSet<String>();
    private HashMap<String, UObjectWithSelect> uObjWSelMap = new HashMap<> ();

    /**
     * Basic constructor
     */
    public TransferOwnershipModel()
    {
	options = null;
	targetOwner = null;
    }

    public TransferOptions getOptions()
    {
	return options;
    }

    public void setOptions(TransferOptions options)
    {
	this.options = options;
    }

    public Owner getTargetOwner()
    {
	return targetOwner;
    }

    public void setTargetOwner(Owner targetOwner)
    {
	this.targetOwner = targetOwner;
    }

    public HashSet<String> getsetId()
    {
	return this.setId;
    }

    public void setsetId(HashSet<String> setId)
    {
	this.setId = setId;
    }

    /**
     * Adds only to the id set, with no matching object in the map; duplicate ids collapse into one
     * entry.
     */
    public void addId(String id)
    {
    	this.setId.add(id);
    }

	/**
	 * Resolves the id through the context and records it in both the map and the id set, so each
	 * id in the map is also in the set unless setsetId later replaces the set. A repeated id
	 * replaces the earlier object and stays once in the set.
	 */
	public void addUObjWithSel(Context ctx, UObjectWithSelect objectWithSelect) throws Exception {
		String objectId = objectWithSelect.getId(ctx);
		this.uObjWSelMap.put(objectId, objectWithSelect);
		this.setId.add(objectId);
	}

	public HashMap<String, UObjectWithSelect> getUObjWithSelMap() {
		return uObjWSelMap;
	}
}
