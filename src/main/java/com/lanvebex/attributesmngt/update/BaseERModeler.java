/*
 * Validates and writes the attribute values of a business object or connection through a
 * parameterized MQL command. checkAttributesForCommit first checks whether the object is locked by
 * another person, then tests each attribute in turn. It attaches a message to every failing
 * attribute and returns one overall save-failed notification. commitAttributes builds a "mod bus"
 * or "mod connection" command from the attributes flagged for commit, converting unit values
 * first. It runs the command only when the same lock check passes, after a change-log event is
 * written. Exceptions become notifications through generateSaveStack, which also logs them.
 */
package com.lanvebex.attributesmngt.update;

import com.lanvebex.attributesmngt.ENOAttributesResourcesServices;
import com.lanvebex.basicServicesClasses.DictionaryServices;
import com.lanvebex.basicServicesClasses.GenericServiceImplementation;
import com.lanvebex.basicServicesClasses.GenericServicesEvolved;
import com.lanvebex.basicServicesClasses.PCSServices;
import com.lanvebex.basicServicesClasses.StringServices;
import com.lanvebex.collaborative.CollabNotification;
import com.lanvebex.i3dx.lwc.LWCEvent;
import com.lanvebex.i3dx.lwc.LWCServices;
import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOPropertiesModelerAbstract;
import com.lanvebex.properties.itf.ENOUObjectItf;
import com.lanvebex.properties.models.NotificationBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.Context;
import matrix.util.MatrixException;

public class BaseERModeler extends ENOPropertiesModelerAbstract {

	private static final Logger _log = Logger.getLogger("com.lanvebex.attributesmngt.update.BaseERModeler");

	@Override
	public List<NotificationBase> commitAttributes(
			Context iContext,
			ENOUObjectItf iObject,
			Map<String,
					AttributeElementAbstract> iValueToCommit) {
		List<String> lMqlParam = new ArrayList<String>();
		// $1 is the physical id; attribute names and values take $2 onward, hence lCptApp starts
		// at 2. Example: a=["x"], b=["1","2"] gives "mod bus $1 $2 $3 $4 $5,$6" with parameters
		// [id, a, x, b, 1, 2], in the map's iteration order.
		String lMqlCommand = "mod bus $1";
		if (iObject.isRelationship()){
			lMqlCommand = "mod connection $1";
		}
		// physical Id / bus ID for MQL query
		lMqlParam.add(iObject.getPhysicalId(iContext));
		// Stays null unless at least one attribute is appended, then becomes "" before being
		// passed to executeMQL.
		String lMqlSep = null;
		// index of the next variable in MQL query
		int lCptApp = 2;
		Iterator<Entry<String, AttributeElementAbstract>> ite = iValueToCommit.entrySet().iterator();
		while (ite.hasNext()) {
			Entry<String, AttributeElementAbstract> entry = ite.next();
			String ilNamedAttribute = entry.getKey();
			AttributeElementAbstract lAttribute = entry.getValue();
			// Attributes not flagged for commit add neither a name nor a value parameter.
			if(!lAttribute.isForCommit()){
				continue;
			}
			List<String> lValue = lAttribute.getValueDB();
			List<String> lValueDB = null;
			// Unit convert
			String unitName = lAttribute.getUnitName();
			// Conversion runs only when a unit name is set; a null result falls back to the raw
			// value below.
			if(unitName != null && !unitName.isEmpty()){
				PCSServices.startMeasure("convertValue");
				lValueDB = DictionaryServices.convertValue(
						iContext,
						lValue,
						lAttribute.getDimensionType(),
						unitName,
						null);

				PCSServices.stopMeasure("convertValue");
			}
			if(lValueDB == null){
				lValueDB = lValue;
			}
			if (lValueDB !=null){
				// The read-only notification is attached to the attribute; it does not stop the
				// value from being appended below.
				if (lAttribute.isReadOnly() == Boolean.TRUE ){
					String msg = ENOAttributesResourcesServices.generateMessage(iContext, "enoAttributes.Server.Error.AttributeRO");
					lAttribute.setNotificationBase(new NotificationBase(msg));
				}
				// Only attributes with a null or empty attribute ID are written; those with an ID
				// add nothing to the command.
				if (lAttribute.getAttributeID()==null||"".equals(lAttribute.getAttributeID())){
					lMqlSep = "";
					lMqlCommand += " $" + lCptApp +" ";
					lMqlParam.add(ilNamedAttribute);
					lCptApp++;
					// An empty list still writes one "" parameter, so the attribute is set to
					// empty, and continue skips the value loop.
					if (lValueDB.isEmpty()) {
						lMqlCommand += "$" + lCptApp ;
						lMqlParam.add("");
						lCptApp++;
						continue;
					}
					// Each value gets its own parameter, joined by commas, so a multi-value
					// attribute becomes "$n,$n+1,...".
					Iterator<String> iteValueDB =lValueDB.iterator();
					while (iteValueDB.hasNext()) {
						String lValueDBEntry = iteValueDB.next();
						lMqlCommand += "$" + lCptApp ;
						lMqlParam.add(lValueDBEntry);
						lCptApp++;
						if (iteValueDB.hasNext()) {
							lMqlCommand +=',';
						}
					}
				}
			}
		}
		List<NotificationBase> lResultBase=null;
		CollabNotification lCollabNotif = null;
		try {
			// When another person holds the lock, no change-log entry is written and no MQL runs.
			lCollabNotif =GenericServiceImplementation.checkIsLockedByOtherPerson(iContext, iObject);
			if (lCollabNotif == null){
				// The change log is written before the command, so a later MQL failure leaves the
				// event already logged.
				writeInChangeLog(iContext, iObject);
				lResultBase = GenericServicesEvolved.executeMQL(iContext,lMqlCommand, lMqlParam, lMqlSep);
			}

		} catch (Exception e) {
			// A failure is logged, and its notification is returned.
			lResultBase = new ArrayList<NotificationBase>();
			lResultBase.add(generateSaveStack(iContext, e));
		}
		// The lock notification replaces any other result; otherwise the result is executeMQL's
		// list, or the failure notification.
		if (lCollabNotif != null){
			lResultBase = new ArrayList<NotificationBase>();
			lResultBase.add(lCollabNotif);
		}
		return lResultBase;
	}


	/**
	 * This method is used to update the ChangeLog for Collaborative usage.
	 * @param iContext
	 * @param iObject
	 * @throws MatrixException
	 */
	protected void writeInChangeLog(Context iContext, ENOUObjectItf iObject) throws MatrixException {
		// An event is logged only when the context carries "userfactId" custom data: one "Update"
		// event with the physical id and relationship flag.
		if (iContext.getCustomData("userfactId") != null) {
			List<LWCEvent> liste = new ArrayList<>(1);
			liste.add(new LWCEvent(iObject.getPhysicalId(iContext), iObject.isRelationship(), "Update", ""));
			LWCServices.logEvents(iContext, liste);
		}
	}

	@Override
	public NotificationBase checkAttributesForCommit(
			Context iContext,
			ENOUObjectItf iObject,
			Map<String, AttributeElementAbstract> iValueToCommit) {
		// Starts as the lock notification; when the object is locked, no attribute is checked.
		NotificationBase result = null;
		CollabNotification lCollabNotif ;
		try {
			lCollabNotif =GenericServiceImplementation.checkIsLockedByOtherPerson(iContext, iObject);
			result = lCollabNotif;
			if (lCollabNotif == null){
				Collection<AttributeElementAbstract> lValue =iValueToCommit.values();
				boolean isError = false;
				for (AttributeElementAbstract lAttribute : lValue) {
					String lMessage = null;
					// The checks run in order and the first failure sets the message; a name
					// containing "." with no path is reported as not existing.
					if (lAttribute.getPath() == null && lAttribute.getName().contains(".")){
						lMessage = ENOAttributesResourcesServices.generateMessage(iContext, "enoAttributes.Server.Error.AttributeNotExists");
					}else if (lAttribute.getValueDB() != null && lAttribute.isReadOnly() == Boolean.TRUE){
						lMessage = ENOAttributesResourcesServices.generateMessage(iContext, "enoAttributes.Server.Error.AttributeRO");
					}else if ( lAttribute.isMandatory() == Boolean.TRUE){
						// A null or empty list, or a list holding a single empty string, counts as
						// empty. [""] is empty, while ["",""] is not.
						List<String> lValueDB = lAttribute.getValueDB();
						boolean lIsEmpty = lValueDB == null || lValueDB.isEmpty();
						if (!lIsEmpty && lValueDB.size() == 1) {
							lIsEmpty =lValueDB.get(0).isEmpty();
						}
						if (lIsEmpty ){
							lMessage = ENOAttributesResourcesServices.generateMessage(iContext, "enoAttributes.Server.Error.AttributeMandatory");
						}
					}
					if (lMessage == null ){
						// Any character shared by the forbidden-character string and the values
						// fails the attribute, and the message names the forbidden string.
						if (lAttribute.getForbiddenChar()!= null && !lAttribute.getForbiddenChar().isEmpty() ){
							String lForbidenString = lAttribute.getForbiddenChar();
							List<String> value = StringServices.commonChars(lForbidenString, lAttribute.getValueDB(), true);
							if ( value.size() > 0 ) {
								lMessage = ENOAttributesResourcesServices.generateMessage(iContext, "enoAttributes.Server.Error.SomeCharactersForbidden",lForbidenString );
							}
						}
					}
					if (lMessage == null ){
						// Each value is compared with the maximum; with a max of 5, "abcdef" (6
						// characters) fails. A null or zero max skips the check.
						if (lAttribute.getMaxLength() != null && lAttribute.getMaxLength() > 0){
							for (String lValueTmp:lAttribute.getValueDB()) {
								if (lValueTmp.length() > lAttribute.getMaxLength()){
									lMessage = ENOAttributesResourcesServices.generateMessage(iContext, "enoAttributes.Server.Error.MaxLengthOverflow", lAttribute.getMaxLength().toString());
									break;
								}
							}
						}
					}
					if (lMessage == null){
						boolean isIntegerType = false;
						// only integer and real values are range-checked
						boolean isNumericType = false;
						if ("integer".equals(lAttribute.getType())) {
							isIntegerType = true;
							isNumericType = true;
						}else if ("real".equals(lAttribute.getType())) {
							isIntegerType = false;
							isNumericType = true;
						}
						if (isNumericType) {
							for (String lValueTmp:lAttribute.getValueDB()) {
								// Empty entries of a single-value attribute are skipped; in a
								// multi-value attribute they go to parsing.
								if (Boolean.TRUE.equals(lAttribute.isMultivalue()) || !lValueTmp.isEmpty()) {
									double lValueD;
									try {
										lValueD = Double.parseDouble(lValueTmp);
									} catch (NumberFormatException e) {
										// A value that is not a number, or an empty entry of a
										// multi-value attribute, cannot be saved.
										lMessage = ENOAttributesResourcesServices.generateMessage(iContext, "enoAttributes.Server.Error.SaveFailed");
										break;
									}
									if (isIntegerType) {
										// Integers are parsed as double, so "3000000000" gives
										// 3.0E9 > 2147483647 and fails, while exactly
										// Integer.MAX_VALUE passes.
										if (lValueD > Integer.MAX_VALUE) {
											// Maximum value of an integer overflow: "&param1;" (Integer.MAX_VALUE)
											lMessage = ENOAttributesResourcesServices.generateMessage(iContext, "enoAttributes.Server.Error.MaxValueOverflowIncluded", String.valueOf(Integer.MAX_VALUE));
											break;
										}else if (lValueD < Integer.MIN_VALUE){
											//- Minimum value of an integer overflow: "&param1;" (Integer.MIN_VALUE)
											lMessage = ENOAttributesResourcesServices.generateMessage(iContext, "enoAttributes.Server.Error.MinValueOverflowIncluded", String.valueOf(Integer.MIN_VALUE));
											break;
										}									
									} else {
										// The real bounds exclude the limit itself: 1E126 and
										// -1E126 are both rejected.
										if (lValueD >= 1E126) {
											// - Maximum value of a real overflow: "&param1;" (1E126)
											lMessage = ENOAttributesResourcesServices.generateMessage(iContext, "enoAttributes.Server.Error.MaxValueOverflow", "1e+126");
											break;
										}else if (lValueD <= -1E126){
											//- Minimum value of an real overflow: "&param1;" (-1E126)
											lMessage = ENOAttributesResourcesServices.generateMessage(iContext, "enoAttributes.Server.Error.MinValueOverflow", "-1e+126");
											break;
										}									
									}
								}
							}
						}
					}
					// The loop does not stop at the first error, so every attribute receives its
					// own message before the overall one is built.
					isError = isError || lMessage != null;
					if (lMessage != null){
						lAttribute.setNotificationBase(new NotificationBase(lMessage));
					}
				}
				// A single SaveFailed notification replaces the per-attribute detail as the return
				// value.
				if (isError){
					String lMessage = ENOAttributesResourcesServices.generateMessage(iContext, "enoAttributes.Server.Error.SaveFailed");
					result = new NotificationBase(lMessage);
				}
			}
		} catch (MatrixException e) {
			// A MatrixException becomes the save failure notification.
			result = generateSaveStack(iContext, e) ;
		}
		return result;
	}


	/**
	 * Logs the save failure and builds the matching notification.
	 */
	protected NotificationBase generateSaveStack(
			Context iContext,
			Exception e) {
		// Used by both commit paths, so every caught failure is logged at SEVERE with its stack
		// trace.
		String lMessage = ENOAttributesResourcesServices.generateMessage(iContext, "enoAttributes.Server.Error.MQLSaveFailed");
		_log.log(Level.SEVERE,"Can't save object",e);
		return new NotificationBase(lMessage);
	}

	@Override
	public NotificationBase checkAttributesForRead(
			Context iContext,
			ENOUObjectItf iObject,
			Map<String, AttributeElementAbstract> iValueToCommit) {
		// No read-time check; null means the read is accepted.
		return null;
	}

	@Override
	public boolean commitIsManaged() {
		return true;
	}

}
