/*
 * Calls the federated search service over HTTP for a given object id. getSourceURI builds the
 * endpoint from the context's "serverPath" and the ADL_ODT_IN environment variable. addTicket
 * appends a CAS proxy ticket taken from the session, and getResponsePost sends a JSON body by POST
 * and parses the JSON reply. callFederatedSearchRequest returns the raw reply for the chosen
 * columns, while getTypeOfId extracts a type value from the first result. The context and request
 * given to the constructor are kept for the life of the instance and used to build the URL and the
 * ticket.
 */
package com.lanvebex.FederatedSearch;

import com.lanvebex.attributesmngt.JsonArrayMaker;
import com.lanvebex.attributesmngt.JsonObjectMaker;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.jasig.cas.client.authentication.AttributePrincipal;
import org.jasig.cas.client.validation.Assertion;

/**
 * @description : Manage Access and body content between application and services - ODT        
 */

public class FederatedSearchFactory {
	
	/*Context*/
	private Context 	 									_context  			= null;
	/**************************/
	private Map<String, String> 					_web_api_map  	= null;
	
	/**************************************************************/
	
	private HttpServletRequest 		_req 						= null;
	private HttpSession 					_session  			= null;
	private Map<String,Object> 		_map 						= null;
	
  private Boolean 							_isODTEnv  			= false;
  /********************************************************************/
  /*******************************Constructor **********************************/
	
 /**
  *
  * @param req
  */
	public FederatedSearchFactory(Context context, HttpServletRequest req) {
		// The field starts as null, so every instance gets a new empty map here.
		if(this._web_api_map == null) {
			this._web_api_map = new HashMap<String, String>();
		}
		
		this._context 			= context;
		this._req 					= req;
		// getSession() creates a session if none exists yet.
		this._session 			= req.getSession();
		this._map 					= new HashMap<String,Object>();
		
		// Any non-empty value switches the instance to the ODT endpoint and turns off CAS tickets;
		// the variable is read once per instance.
		String odtEnv = System.getenv("ADL_ODT_IN");
		if(odtEnv != null && odtEnv.length() > 0) {
			this._isODTEnv  = true;
		}
	}
	
	/**************************************************************/
	
  /************************* Public Method **********************************/
  /**************************************************************************/

  /**
   * Returns the URL of the given service, built from the server path stored in the context
   *
   * If the server path is not set, it will return null
   *
   * @param service Service name
   * @return
   * @throws Exception
   */
  public synchronized String getSourceURI(String service) throws Exception {
  	if(this._req == null) {
  		throw new Exception("The target service is mandatory.");
  	} 
  	// An unknown service name falls through and returns an empty string, while FED_SEARCH returns
  	// null when the context holds no "serverPath".
  	String result = "";
  	
  	
  	switch (service) {
		case "FED_SEARCH" :
			result = this._context.getCustomData("serverPath");
			
			if(result != null) {
				String endpointPath="";
				if(this._isODTEnv) {
					 endpointPath = "/resources/v1/indexOdtServices/op/fetch";
				} else {
					 endpointPath = "/federated/search";
				}	
				
				// With serverPath "S" this gives "S/federated/search", or
				// "S/resources/v1/indexOdtServices/op/fetch" in ODT mode.
				result = result + endpointPath;
		}

			break;

		default:
			break;
		}
  	
  	return result;
  }
  
	/**
	 * The CAS ticket is retrieved from the session
	 * Arguments:
	 * - the target service URL
	 */
	public String getTicket(String service) {
		String result = "";

		// In ODT mode, or when there is no request, no ticket is fetched and the empty string is
		// returned.
		if(this._req != null && !this._isODTEnv) {

			// The CAS assertion stored in the session under "_const_cas_assertion_" holds the
			// principal that issues proxy tickets for the target URL.
			final Assertion assertion = (Assertion) this._req.getSession(false).getAttribute("_const_cas_assertion_");

			if (assertion != null) {
				final AttributePrincipal principal = assertion.getPrincipal();
				if (principal != null) {
					// Locks on the principal, which lives in the session and can be reached by
					// concurrent requests of that session.
					synchronized (principal) {
						result = principal.getProxyTicketFor(service);
					}
				}
			}
		}
		return result;
	}
	/**
	 * Add the CAS ticket as a parameter to the target URL
	 * @throws Exception 
	 */
	public synchronized String addTicket(String targetURL) throws Exception {
		if(this._req == null) {
  		throw new Exception("The target service is mandatory.");
  	} 
		String result = "";
	// An empty URL gives an empty result without any ticket lookup.
	if(!targetURL.isEmpty()) {
		String ticket = getTicket(targetURL);
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		
		params.add(new BasicNameValuePair("ticket",ticket));
		
		result = targetURL;
		// The separator depends on whether a query already exists: "S/x" becomes "S/x?ticket=T"
		// and "S/x?a=1" becomes "S/x?a=1&ticket=T", with the ticket URL-encoded as UTF-8.
		result = result+ (targetURL.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
	}	
	
	return result;
	}

	
	public synchronized String getSourceURIWithTicket(HttpServletRequest req,String service) throws Exception {
		
		// service is a service name, for example "FED_SEARCH", not a URL.
		String result = getSourceURI(service);
		
		// The ticket is requested for the full endpoint URL, and the path and ticket come from the
		// context and request held by the instance, not from req.
		return addTicket(result);
		  	
	}

 	public synchronized JsonObject getResponsePost(String url, String entity) throws IOException {

		final HttpPost httpPost = new HttpPost(url);

		// The body is sent as JSON, and the reply is requested in the "application/ds-json" type.
		httpPost.addHeader("Content-Type", "application/json");

		httpPost.addHeader("Accept", "application/ds-json");

		// StringEntity without an explicit charset encodes the body as ISO-8859-1.
		httpPost.setEntity(new StringEntity(entity));

		// A new client is created for every call; it is closed, with its response, before returning.
		try (final CloseableHttpClient httpClient = HttpClients.createDefault();
				final CloseableHttpResponse response = httpClient.execute(httpPost)) {

			JsonObject resultJsonObject = null;

			final HttpEntity entityResponse = response.getEntity();

			// A reply without an entity returns null; a body that is not a JSON object makes
			// readObject throw.
			if (entityResponse != null) {
				final InputStream instream = entityResponse.getContent();

				try {
					resultJsonObject = Json.createReader(instream).readObject();
				} finally {
					instream.close();
				}
			}

			// Releases whatever is left of the entity before the response and the client are
			// closed.
			EntityUtils.consume(entityResponse);

			return resultJsonObject;
		}
	}


public JsonObject callFederatedSearchRequest(HttpServletRequest req, String id, JsonArrayMaker columns) throws Exception {

    String sourceURI = this.getSourceURIWithTicket(req, "FED_SEARCH");
    
    JsonObjectMaker body = new JsonObjectMaker ();
    // The query matches one object by physical id, and columns becomes the list of predicates
    // returned for it.
    body.add("query", "physicalid:" + id);
    body.add("with_synthesis", false);
    body.add("select_predicate", columns);

    return getResponsePost(sourceURI,body.toString());
  }

public String getTypeOfId(HttpServletRequest req, String id) throws Exception {

 String sourceURI = this.getSourceURIWithTicket(req, "FED_SEARCH");

 JsonArrayMaker predicate = new JsonArrayMaker ();
 // Only the "type" predicate is requested.
 predicate.add("type");
 
 JsonObjectMaker body = new JsonObjectMaker ();
 body.add("query", "physicalid:" + id);
 body.add("with_synthesis", false);
 body.add("select_predicate", predicate);

 JsonObject jsonObject = getResponsePost(sourceURI,body.toString());
 JsonArray 		   resultsTable = jsonObject == null ? null : jsonObject.getJsonArray("results");
 // Without a body or "infos" (an error reply), nresults stays 0 and null is returned.
 JsonObject infos = jsonObject == null ? null : jsonObject.getJsonObject("infos");
 int nresults = infos == null ? 0 : infos.getInt("nresults");

 if (resultsTable != null && nresults != 0) {
   // Only the first result is examined.
   JsonObject objectResult = (JsonObject) resultsTable.get(0);
   JsonArray  attribute_data = objectResult.getJsonArray("attributes");
   for(int i=0;i< attribute_data.size(); i++) {
     String name = attribute_data.getJsonObject(i).getString("name");
     // The first attribute whose name contains "ds6w:type" or is exactly "type" gives the result;
     // if none matches, null is returned.
     if (name.indexOf("ds6w:type")!= -1 || name.equals("type"))
       return attribute_data.getJsonObject(i).getString("value");
   }
 }
 return null;
}

}
