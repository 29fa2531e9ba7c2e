/*
 * Turns a federated search JSON reply into attribute models for display. getParsingResponseData
 * reads the "results" array, and _getAttributesFromJson turns attribute entries into read-only
 * AttributeElement objects, while setDataIndex moves the id, icon and preview entries into fields
 * that the getters return. The names of created attributes gather in _uriPredicate, which
 * initNlsListsPredicate resolves into a same-order list of translated names. _getAttributeFormated
 * consumes that pair of lists through getNlsName and keeps the label attribute for getLabelData.
 * This state lives on the instance, so getLabelData and the getters give meaningful values only
 * after getParsingResponseData has run.
 */
package com.lanvebex.FederatedSearch;

import com.lanvebex.attributesmngt.JsonArrayMaker;
import com.lanvebex.attributesmngt.JsonObjectMaker;
import com.lanvebex.attributesmngt.models.AttributeElement;
import com.lanvebex.attributesmngt.models.ModelFactory;
import com.lanvebex.vocabulary_itfs.BadVocURIException;
import com.lanvebex.vocabulary_itfs.IVocabularyAccess;
import com.lanvebex.vocabulary_itfs.VocabularyManager;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.Context;

public class ENOIndexParametersServices {
	private static final Logger _log = Logger.getLogger("com.lanvebex.FederatedSearch");

	/*Parameters Request*/
	private static final String TITLE_DS6W = "ds6w:label";
	/*End Parameters*/


	private String													_id 				= null;
	/**
	 * Set only by _getAttributeFormated when it meets an attribute named "ds6w:label"; otherwise
	 * it stays null.
	 */
	private AttributeElement 		  				_label 			= null;
	private String													_previewURL = null;
	private String													_iconURL  	= null;
	private String 	                        _iconLargeURL = null;
	
	
	/**
	 * Parallel lists: entry i of _nlsPredicate is the translated name of entry i of _uriPredicate,
	 * and getNlsName removes pairs as it uses them.
	 */
	private ArrayList<String>  						_uriPredicate 	= null;
	private ArrayList<String>  						_nlsPredicate 	= null;
	/*Context*/
	private Context												_context 	= null;
	/************************************************************************/

	/****************************** Constructor *********************************/
	public ENOIndexParametersServices(Context context) {
		super();
		this._context = context;

		// Only the name list is created here; the translated list stays null until
		// initNlsListsPredicate runs, and until then getNlsName returns raw names.
		this._uriPredicate 	= new ArrayList();
	}
	/****************************** Public method *******************************/
	
	/**
	 * @description Create Json Object with data attribute
	 * @return
	 */
	public JsonArrayMaker getParsingResponseData(JsonObject jsonObject) {
		JsonArrayMaker result = null;
		JsonArray 		   resultsTable = jsonObject.getJsonArray("results");


		JsonObject infos = jsonObject.getJsonObject("infos");

		// nresults stays 0 when "infos" is absent, which makes the method return null.
		int nresults = 0;

		if(infos != null) {
			nresults = infos.getInt("nresults");
		}



		// Null is returned both for a zero result count and for a missing "results" array, so
		// callers must check for null rather than for an empty array.
		if(nresults == 0 || resultsTable == null) {
			return null;
		} else {
			for(int r = 0; r < resultsTable.size(); r++) {
				JsonObject objectResult = resultsTable.getJsonObject(0);
				JsonArray  attribute_data = objectResult.getJsonArray("attributes");
				if(attribute_data != null) {
					List<AttributeElement> attributes = _getAttributesFromJson(attribute_data);
					result = _getAttributeFormated(attributes);
				}
			}
		}

		return result;
	}
	
	
	/**
	 * @description create another attribute model with label
	 * @return
	 */
	public JsonArrayMaker getLabelData () {
		JsonArrayMaker result = new JsonArrayMaker();
		
		// The label is wrapped in a one-element array; _label is null unless an earlier
		// getParsingResponseData call met a "ds6w:label" attribute.
		result.add(ModelFactory.getAttributeElement(this._label, false));
		return result;
	}
	

	/****************************** Private method *******************************/


	/**
	 * @description  transform attributes table by attribute element
	 *
	 * @param attributes
	 * @return
	 */
	private List<AttributeElement> _getAttributesFromJson(JsonArray attributes) {
		AttributeElement  attributeElement = null;
		List<AttributeElement> result = new ArrayList();
		// UI positions start at 1 and advance only for attributes that become elements, so skipped
		// index entries leave no gaps.
		int position = 1;

		if(attributes == null) {
			return null;
		}
		int size = attributes.size();
		for(int i = 0; i < size ; i++) {

			/*AttributeElement Creation*/
			attributeElement = new AttributeElement();
			JsonObject attrs = attributes.getJsonObject(i);
			String name = attrs.getString("name");
			// Only the segment after the last slash is kept, so "x/y/ds6w:label" gives
			// "ds6w:label"; a name without a slash is kept whole.
			String [] name_table = name.split("/");
			String attributName = name_table[name_table.length - 1];
			String valueDB = attrs.getString("value");
			String type = attrs.getString("type");
			String dispValue = null;
			if(attrs.containsKey("dispValue")) {
				dispValue = attrs.getString("dispValue");
			}


			/**************************************/

			/* Set Data Index */
			boolean create = setDataIndex(attributName, valueDB);
			/******************/

			/* Generate Attribute Element */
			if(create) {
				// Names are added in element order, and the NLS lookup answers in that same order.
				this._uriPredicate.add(attributName);
				Boolean mandatory = null;
				Boolean multiLine = null;
				// Elements from the index are read-only and carry no mandatory, multi-line or
				// length constraint.
				boolean readOnly 		= true;
				Integer maxLengh  = null;


				attributeElement.setMandatory(mandatory);
				attributeElement.setMultiline(multiLine);
				attributeElement.setMaxLength(maxLengh);
				attributeElement.setReadOnly(readOnly);
				attributeElement.setType(type);
				attributeElement.setName(attributName);
				attributeElement.setSelectable(attributName);
				attributeElement.setNls(null);
				attributeElement.setPositionUI(position);
				position++;

				// valueDB keeps the raw value, while the shown value prefers "dispValue": value
				// "p1" with dispValue "Part 1" displays "Part 1".
				List<String> futureValueDB = new ArrayList();
				futureValueDB.add(valueDB);
				attributeElement.setValueDB(futureValueDB);

				List<String> futureValue = new ArrayList();
				if(dispValue != null) {
					futureValue.add(dispValue);
				} else {
					futureValue.add(valueDB);
				}

				attributeElement.setValue(futureValue);

				result.add(attributeElement);
			}

		}

		// Runs once after the loop, so a single vocabulary call resolves every name gathered;
		// _getAttributeFormated depends on its result.
		initNlsListsPredicate();

		return result;
	}

	private JsonArrayMaker _getAttributeFormated (List<AttributeElement> attributeTab) {
		String attribute_name = null;
		JsonArrayMaker result = new JsonArrayMaker();


		for(AttributeElement attributeElement : attributeTab) {

			/*Creation Json Attribute Element */
			attribute_name = attributeElement.getName();
			// Replaces the null NLS set during parsing with the translated name, or with the raw
			// name when no translation is found.
			attributeElement.setNls(getNlsName(attribute_name));


			if(attribute_name.equals(ENOIndexParametersServices.TITLE_DS6W)) {
				this._label = attributeElement;
			}

			JsonObjectMaker jsonObjectAttribute = ModelFactory.getAttributeElement(attributeElement, false);
			result.add(jsonObjectAttribute);
			/*****************************************/

		}


		return result;
	}
	/************************************************************
	 * Get NLS name
	 ************************************************************
	*/
	/**
	 * @description : Give the NLS name of attributes
	 * @param attributeId : Attribute Id
	 * @return NLS name
	 */
	private String getNlsName(String attributeId) {
		String result = attributeId;
		// Translations are matched to names by position, so the lookup is used only when both
		// lists exist and have the same length; otherwise the id is returned unchanged.
		if(_nlsPredicate != null && _uriPredicate != null && _uriPredicate.size() == _nlsPredicate.size()) {
			int size = this._uriPredicate.size();
			for(int i = 0; i < size; i++) {
				String gui_attr 		= this._uriPredicate.get(i);
				if(attributeId.equals(gui_attr)) {
					result = this._nlsPredicate.get(i);

					// The matched pair is removed so a repeated name takes the next pair: with
					// names [a, b] and NLS [A, B], looking up "b" gives "B" and leaves [a] and
					// [A].
					this._nlsPredicate.remove(i);
					this._uriPredicate.remove(i);

					break;
				}
			}
		}

		return result;
	}

	/************************************************************
	 * Index Result
	 ************************************************************
	*/

	/**
	 * @description : Values must be taken by index -> ( add if you have others attribute to add)
	 * @param attributName
	 * @param valueDB
	 * @return false if the value was stored as an index value, true if an attribute element must be created
	 */
	private boolean setDataIndex(String attributName, String valueDB) {
		boolean result = true;
		// Returns false for the three index entries, which only set fields; any other name returns
		// true and becomes an attribute.
		switch (attributName) {
		case "resourceid": {
			this._id = valueDB;
			result = false;
		}
		break;
		case "type_icon_url" : {
			this._iconURL = valueDB;
			result = false;
		}
		break;
		case "preview_url" : {
			this._previewURL = valueDB;
			// The preview URL also serves as the large icon URL.
			this._iconLargeURL = valueDB;
			result = false;
		}
		break;

		default:
			break;
		}

		return result;
	}

	/************************************************************
	 * Getter
	 ************************************************************
	*/
	public String get_id() {
		return _id;
	}

	public String get_previewURL() {
		return _previewURL;
	}

	public String get_iconURL() {
		return _iconURL;
	}

	public String get_iconLargeURL() {
		// Falls back to the small icon URL when no "preview_url" entry was read.
		return (this._iconLargeURL != null) ? this._iconLargeURL : this._iconURL;
	}
	/************************************************************
	 * Set NLS List by mandatory request
	 ************************************************************
	*/

	private void initNlsListsPredicate() {
		ArrayList<String> nlsTable = null;
		IVocabularyAccess vocAccess = VocabularyManager.getVocabularyAccess();

		try {
			if(vocAccess != null && this._context != null) {
				// Asks the vocabulary service, in the context's locale, for the display names of
				// all collected names.
				nlsTable = (ArrayList<String>) vocAccess.getNLSNamesOfElementsFromURIs(this._context, this._uriPredicate, this._context.getLocale());
			}

		} catch (BadVocURIException e) {
			_log.log(Level.WARNING,"Unable to get NLS vocabulary", e);
		}

		// nlsTable stays null when vocabulary access or the context is missing or when the lookup
		// throws, and getNlsName then keeps the raw names.
		this._nlsPredicate = nlsTable;
	}

}
