/*
 * Validates and saves attribute edits on a business object or a connection.
 * checkAttributesForCommit runs checks on each element marked for commit and attaches a message to
 * every element that fails. It also returns one summary notification. commitAttributes builds a
 * single parameterized MQL modify command from the elements marked for commit and runs it. Both
 * methods first check whether another person holds the lock, and commitAttributes writes a
 * change-log event before the command runs. Subclasses change change support, titles and the read
 * or commit behaviour.
 */
package com.lanvebex.attributesmngt.modelers;

import com.lanvebex.attributesmngt.ENOAttributesResourcesServices;
import com.lanvebex.basicServicesClasses.DictionaryServices;
import com.lanvebex.basicServicesClasses.GenericServiceImplementation;
import com.lanvebex.basicServicesClasses.GenericServicesEvolved;
import com.lanvebex.basicServicesClasses.StringServices;
import com.lanvebex.collaborative.CollabNotification;
import com.lanvebex.i3dx.lwc.LWCEvent;
import com.lanvebex.i3dx.lwc.LWCServices;
import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOPropertiesModelerAbstract;
import com.lanvebex.properties.itf.ENOUObjectItf;
import com.lanvebex.properties.models.NotificationBase;
import com.matrixone.apps.domain.DomainRelationship;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class BaseERModeler  extends ENOPropertiesModelerAbstract {

	/**
	 * Logger associated to this Class
	 */
	private static final Logger _log = Logger.getLogger("com.lanvebex.attributesmngt.update.BaseERModeler");


	/**
	 * Basic data names that the commit check refuses even when every other check passes.
	 */
	protected final static List<String> basicDataNotUpdatable = Arrays.asList(new String[]{"revision"}); 

	/**
	 * Returns null when valueMap is empty. When another person holds the lock, returns only the
	 * lock notification. Otherwise returns the notifications from running the command, or the
	 * save failure notification when the change log or the command throws.
	 */
	@Override
	public List<NotificationBase> commitAttributes(Context context,	ENOUObjectItf selectedObject,
			Map<String, AttributeElementAbstract> valueMap) {
		
		List<NotificationBase> previousNotifications = null;
		if (valueMap.size() > 0) {
			List<String> argumentsList = new ArrayList<String>();
			boolean isRel  = selectedObject.isRelationship();
			// Placeholder $1 always holds the physical ID. Objects use "bus" and relationships use
			// "connection".
			String prefix = !isRel  ? "mod bus $1" :  "mod connection $1";
			StringBuilder mqlCmd = new StringBuilder(prefix);
			// Holds the next placeholder number. Every argument added to argumentsList must match
			// the $indMql just appended, so the two always advance together.
			int indMql = 2;
			argumentsList.add(selectedObject.getPhysicalId(context));
			String option = null;
			for (Entry<String, AttributeElementAbstract> attributeEntry : valueMap.entrySet()) {
					String name = attributeEntry.getKey();  
					AttributeElementAbstract attributeElt = attributeEntry.getValue();
					if(!attributeElt.isForCommit()) { // Only attributes and connected attributes for connected objects should be considered
						continue;
					} 
					List<String> strList = null;
					List<String> storedData = attributeElt.getValueDB();
					String unitName = attributeElt.getUnitName();
					// With a unit, each non-empty value gets the unit appended. When authorized
					// values exist, that result is replaced by converting the stored values
					// through the dimension type and unit.
					if((null != unitName) && ! unitName.isEmpty())
					{
						strList = addUnitToValue(storedData, unitName);
						if(attributeElt.getAuthorizedValues()!= null)
						{
							strList = DictionaryServices.convertValue(context, storedData, attributeElt.getDimensionType(), unitName,null);
						}

					}
					// Falls back to the raw stored values when there is no unit or no value with a
					// unit was produced. For example, stored [""] with unit "mm" gives null from
					// addUnitToValue, so [""] is used.
					if(strList==null)
						strList=storedData;
					if (strList != null) {

						if(attributeElt.isReadOnly() == Boolean.TRUE && attributeElt.getIsCustomizedAttr() == Boolean.FALSE) {
							String message = ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.AttributeRO");
							attributeElt.setNotificationBase(new NotificationBase(message));
						} 
						// Only elements without an attribute ID are written into the command;
						// elements that have one add nothing.
						if(null == attributeElt.getAttributeID() || "".equals(attributeElt.getAttributeID())) {
							option =  "";
							// The name "type", in any letter case, is sent with a leading dot, so
							// "Type" becomes ".Type".
							if(name.equalsIgnoreCase("type"))
								name = "." + name;
							mqlCmd.append(" $").append(indMql).append(" ");
							argumentsList.add(name);
							indMql++;
							// An empty list sets the attribute to "". For a multivalue attribute
							// named "color" with indMql at 2, this adds " $2 " color, " $3" "",
							// then " $4 remove order " color and " $5" "1".
							if(strList.isEmpty()) {
								mqlCmd.append(" $").append(indMql);
								argumentsList.add("");
								indMql++;
								if(attributeElt.isMultivalue()) {
									mqlCmd.append(" $").append(indMql).append(" remove order ");
									argumentsList.add(name);
									indMql++;
									mqlCmd.append(" $").append(indMql);
									argumentsList.add("1");
									indMql++;
								}
							} else {
								// Values become comma-joined placeholders straight after the name.
								// For example, ["a", "b"] starting at 3 appends "$3,$4".
								for (Iterator<String> strIter = strList.iterator(); strIter.hasNext();) {
									mqlCmd.append("$").append(indMql);
									argumentsList.add(strIter.next());
									indMql++;
									if (strIter.hasNext()) {
										mqlCmd.append(',');
									}
								}
							}
						}
					}
			}
			CollabNotification notification = null;
			try {
				// The lock check comes first. When another person holds the lock, neither the
				// change log nor the command runs.
				notification = GenericServiceImplementation.checkIsLockedByOtherPerson(context, selectedObject);
				if(notification == null) {
					// If writing the change log throws, the command is not run and the catch below
					// returns the save-failed notification.
					writeInChangeLog(context, selectedObject);
					previousNotifications	=  GenericServicesEvolved.executeMQL(context, mqlCmd.toString(), argumentsList, option);
				}
			} catch (Exception e) {
				// Failures are logged through generateSaveStack, whose notification is returned.
				previousNotifications = new ArrayList<>();
				previousNotifications.add(generateSaveStack(context, e));
			}
			// A lock notification is returned on its own, without any command result.
			if(notification != null) {
				previousNotifications = new ArrayList<>();
				previousNotifications.add(notification);
			}
		
		}
		return previousNotifications;
	}


	/**
	 * Returns null when no value qualifies, and only empty strings are dropped. For example, "12"
	 * with unit "mm" becomes "12 mm".
	 */
	protected List<String> addUnitToValue(Collection<String> values, String unitName) {
		List<String> valuesWithUnit = null;
		for (String value : values) 
		{
			if( ! (value!=null && value.isEmpty()) )   
			{
				String	valueUnit = String.format("%s %s", value,unitName );
				if(valuesWithUnit==null)
				{
					valuesWithUnit = new ArrayList<>();

				}
				valuesWithUnit.add(valueUnit );
			}
		}
		return valuesWithUnit;
	}

	/**
	 * Runs only when the context holds "userfactId" custom data, and logs one "Update" event for
	 * the physical ID. For a relationship, the first to-side physical ID is set as instanceOf and
	 * the first from-side one as owner. Errors while reading relationship data are caught, so the
	 * event is still logged.
	 */
	protected void writeInChangeLog(Context context, ENOUObjectItf selectedObject) throws MatrixException {		
		String eventId = context.getCustomData("userfactId");
		if(eventId != null) {
			List<LWCEvent> events = new ArrayList<>(1);
			LWCEvent event = new LWCEvent(selectedObject.getPhysicalId(context), selectedObject.isRelationship(), "Update", "");
			if(selectedObject.isRelationship()) {
				DomainRelationship rel = selectedObject.getRel();
				if(rel != null) {
					StringList selects = new StringList(); 
					selects.add("to.physicalid"); 
					selects.add("from.physicalid"); 
					try {
						Hashtable<?,?> hash = rel.getRelationshipData(context, selects);
						if(hash != null) {
							StringList instanceOf = (StringList)  hash.get("to.physicalid");
							if(instanceOf != null && !instanceOf.isEmpty()) {
								event.setInstanceOf(instanceOf.get(0));
							}
							StringList owner = (StringList)  hash.get("from.physicalid");
							if(owner != null && !owner.isEmpty()) {
								event.setOwnerId(owner.get(0));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			events.add(event);
			LWCServices.logEvents(context, events);
		}
	}

	@Override
	public NotificationBase checkAttributesForCommit(Context context, ENOUObjectItf selectedObject,
			Map<String, AttributeElementAbstract> valueMap) {
		// Accumulates over all elements, so every failing element gets its own message before the
		// summary is built.
		boolean hasError = false;
		NotificationBase cnCheck = null;
		try {
			cnCheck = GenericServiceImplementation.checkIsLockedByOtherPerson(context, selectedObject);
			if(cnCheck == null) {
				Collection<AttributeElementAbstract> values = valueMap.values();
				for (AttributeElementAbstract attributeElementAbstract : values) {
					if(!attributeElementAbstract.isForCommit())  // Only attributes and connected attributes for connected objects should be considered
						continue;
					// Check attribute name
					String message = null;
					// A name containing a dot with no path is reported as a non-existent
					// attribute.
					if(attributeElementAbstract.getPath() == null && attributeElementAbstract.getName().contains(".")) {
						message = ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.AttributeNotExists");
					}
					// Read-only attributes can only be changed when they are customized
					else if(attributeElementAbstract.getValueDB() != null && attributeElementAbstract.isReadOnly() == Boolean.TRUE 
							&& attributeElementAbstract.getIsCustomizedAttr() == Boolean.FALSE) {
						message = ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.AttributeRO");
					} else if (attributeElementAbstract.isMandatory() == Boolean.TRUE) {
						List<String> valueDBs = attributeElementAbstract.getValueDB();
						boolean emptyDB = valueDBs == null || valueDBs.isEmpty();
						if (!emptyDB) {
							if (valueDBs.size() == 1) {
								String valueDB = valueDBs.get(0);
								emptyDB = valueDB.isEmpty();
							}
						}
						if (emptyDB) {
							message = ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.AttributeMandatory");
						}
					}
					// Each later check runs only while message is still null, so an element gets
					// at most one message and the first failing check decides it.
					if(message == null && basicDataNotUpdatable.contains(attributeElementAbstract.getName())) {
						message = ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.attributeNotSupported", attributeElementAbstract.getName());
					}
					if(message == null) {
						if(attributeElementAbstract.getForbiddenChar() != null && !attributeElementAbstract.getForbiddenChar().isEmpty()) {
							String  attrForbiddenChar = attributeElementAbstract.getForbiddenChar();
							// The value fails if any character of the forbidden string appears in
							// its values.
							List<String> commonChars =  StringServices.commonChars(attrForbiddenChar, attributeElementAbstract.getValueDB(), true);
							if(commonChars.size() > 0) {
								message = ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.SomeCharactersForbidden", attrForbiddenChar);
							}
						}		
					}

					if(message == null) {
						// Every value is measured. With a maximum of 5, "abcdef" has length 6 and
						// fails.
						if(attributeElementAbstract.getMaxLength() != null && attributeElementAbstract.getMaxLength() > 0) {
							for (String value : attributeElementAbstract.getValueDB()) {
								if(value.length() > attributeElementAbstract.getMaxLength()) {
									message = ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.MaxLengthOverflow", attributeElementAbstract.getMaxLength().toString());	
									break;
								}
							}
						}
					}	
					if(message == null) {
						if("integer".equals(attributeElementAbstract.getType())) {
							for (String value : attributeElementAbstract.getValueDB()) {
								// Empty strings are skipped only for single-value attributes. In a
								// multivalue attribute an empty string fails to parse and gives
								// the save-failed message.
								if(!Boolean.TRUE.equals(attributeElementAbstract.isMultivalue()) && value.isEmpty())
									continue;
								// Parsed as a double so that "3000000000" compares above
								// Integer.MAX_VALUE. Both bounds are allowed, e.g. 2147483647
								// passes. A value that is not a number cannot be saved.
								double iValue;
								try {
									iValue = Double.parseDouble(value);
								} catch (NumberFormatException e) {
									message =  ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.SaveFailed");
									break;
								}
								if(iValue > Integer.MAX_VALUE) {
									message =  ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.MaxValueOverflowIncluded", String.valueOf(Integer.MAX_VALUE));	
									break;
								} else {
									if(iValue < Integer.MIN_VALUE) {
										message =  ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.MinValueOverflowIncluded", String.valueOf(Integer.MIN_VALUE));	
										break;
									}
								}
							}
						} else if("real".equals(attributeElementAbstract.getType())) {
							for (String value : attributeElementAbstract.getValueDB()) {
								if(!Boolean.TRUE.equals(attributeElementAbstract.isMultivalue()) && value.isEmpty())
									continue;
								double rValue;
								try {
									rValue = Double.parseDouble(value);
								} catch (NumberFormatException e) {
									message =  ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.SaveFailed");
									break;
								}
								// Both bounds are excluded, so 1e126 itself fails, as does -1e126.
								if(rValue >= 1e126) {
									message =  ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.MaxValueOverflow",  "1e+126");
									break;
								} else {
									if(rValue <= -1e126) {
										message =  ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.MinValueOverflow", "-1e+126");	
										break;
									}
								}
							}
						}
					}

					hasError = hasError || (message != null);

					if(message != null) {
						attributeElementAbstract.setNotificationBase(new NotificationBase(message));
					}

				}
				// The summary is set only when some element failed. Otherwise cnCheck stays null,
				// meaning the commit may go ahead.
				if(hasError) {
					String message = ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.SaveFailed");
					cnCheck = new NotificationBase(message);
				}
			}
		} catch (MatrixException e) {
			// A MatrixException thrown in the try is logged and turned into the MQL save-failed
			// notification.
			cnCheck = generateSaveStack(context, e);
		}
		return cnCheck;
	}


	/**
	 * Logs the exception at SEVERE and returns a notification carrying only the localized MQL
	 * save-failed message.
	 */
	protected NotificationBase generateSaveStack(Context context, Exception exception) {
		String message = ENOAttributesResourcesServices.generateMessage(context, "enoAttributes.Server.Error.MQLSaveFailed");
		_log.log(Level.SEVERE, "Can't save object",exception);
		return new NotificationBase(message);
	}

	/**
	 * Returns null without any read checks. Subclasses override this to change how attributes are
	 * read.
	 */
	@Override
	public NotificationBase checkAttributesForRead(Context context, ENOUObjectItf selectedObject,
			Map<String, AttributeElementAbstract> valueMap) {
		return null;
	}

	@Override
	public boolean commitIsManaged() {
		return true;
	}
}
