/*
 * Turns a MatrixException into a JSON error response and then calls ContextHelper.abortContext.
 * Each error message becomes an entry holding the original text, a message looked up by its code
 * and the code itself. The context's client tasks are scanned for data after a #FSMP# marker, and
 * any UXMessage texts found there are gathered. The result holds a results array with one status
 * 500 entry. It also carries a UXMessage array when at least one message was found.
 */
package com.lanvebex.attributesmngt.rest.v1;

import com.lanvebex.attributesmngt.update.ENOUpdateGenerator;
import com.lanvebex.basicServicesClasses.ContextHelper;
import com.matrixone.apps.domain.util.MessageUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Vector;

import matrix.db.ClientTask;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.util.ErrorMessage;
import matrix.util.MatrixException;

public class ENOAttributeExceptionManager {
    public static JsonObject manageException(Context ctx,MatrixException mxE){
	// Without an update generator, the name-specific message key is never chosen.
	return  manageException(ctx, null, mxE);
    }
    public static JsonObject manageException(Context ctx,ENOUpdateGenerator update, MatrixException mxE){
	JsonArrayBuilder outerJsonArrayBuilder = Json.createArrayBuilder();
	JsonObjectBuilder jsonObjectBuilder = Json.createObjectBuilder();
	Vector messages= mxE.getMessages();
	JsonArrayBuilder errorJsonArrayBuilder = Json.createArrayBuilder();
	for (ErrorMessage msg : (Vector<ErrorMessage>)messages){
	    int code=msg.getErrorCode();
	    // For example, code 1500789 gives the key "enoAttributes.Server.Error.update.Code1500789".
	    String key = "enoAttributes.Server.Error.update.Code"+code;
	    // code 1500789 on an update of the single attribute "name" of a single object gets its own message key
	    if ((code==1500789) && (update!=null) && (update.getNumberObjectAskedForUpdate()==1) && (update.getNumberAttributeAskedForUpdate(null)==1 )&&(update.isAttributeAskedForUpdate(null, "name"))){
		key = "enoAttributes.Server.Error.update.nameCode"+code;
	    }
	    String message=null;
	    try{
		// Lookup failures are swallowed, so message stays null and the fallback below applies.
		message=MessageUtil.getMessage(ctx,null,key,null,null,ctx.getLocale(),"enoAttributesStringResource");
	    }catch (Exception e){
		//ignore
	    }
	    // If the lookup returns the key itself, this counts as no translation, and the exception's
	    // own text is used instead.
	    if ((message==null) || (message.equals(key))){
		message = msg.getMessage();
	    }
	    JsonObjectBuilder errorjsonObjectBuilder = Json.createObjectBuilder();
	    errorjsonObjectBuilder.add("originalMessage", msg.getMessage());
	    errorjsonObjectBuilder.add("message", message);
	    // The code is sent as a string, not as a JSON number.
	    errorjsonObjectBuilder.add("code", ""+code);
	    errorJsonArrayBuilder.add(errorjsonObjectBuilder);
	}

	JsonObjectBuilder errorsJsonObjectBuilder = Json.createObjectBuilder();
	errorsJsonObjectBuilder.add("errors", errorJsonArrayBuilder);
	// there could be some UXMessage information
	JsonArray uXArray=null;// stays null when there are no client tasks

	try{
	    // Refreshing makes queued client tasks readable below. A failure only prints a stack
	    // trace, and reading goes on with whatever list the context returns.
	    ctx.updateClientTasks();
	}catch(MatrixException clientTasksE){
	    clientTasksE.printStackTrace();
	}
	ClientTaskList clientTaskList= ctx.getClientTasks();
	JsonArrayBuilder uXMessagesArrayBuilder = Json.createArrayBuilder();
	if (clientTaskList!=null){
	    for (Iterator iterator = clientTaskList.iterator(); iterator.hasNext();) {
		ClientTask task = (ClientTask) iterator.next();
		if (task!=null){
		    String data = task.getTaskData();
		    if ((data!=null) && (data.contains("#FSMP#"))){
			// Only the text after the first marker is kept. For example, "abc#FSMP#{...}" leaves
			// "{...}".
			data=data.substring(data.indexOf("#FSMP#")+"#FSMP#".length());
			//Create JsonReader from Json.
			JsonReader jsonReader = Json.createReader(new ByteArrayInputStream (data.getBytes( StandardCharsets.UTF_8)));
			JsonObject jsonObj=jsonReader.readObject();
			if ("UXMessage".equals(jsonObj.getString("type"))){
			    JsonObject uXData=jsonObj.getJsonObject("data");
			    if (uXData!=null){
				// The null default skips a data object that has no string message.
				String uXMessage = uXData.getString("message", null);
				if (uXMessage!=null){
				    uXMessagesArrayBuilder.add(uXMessage);
				}
			    }
			}
		    }
		}
	    }
	    // The array is built even when empty, so it is non-null whenever a task list exists. The
	    // size check below decides whether it is sent.
	    uXArray=uXMessagesArrayBuilder.build();
	}

	jsonObjectBuilder.add("status", "500");
	jsonObjectBuilder.add("body",errorsJsonObjectBuilder);
	outerJsonArrayBuilder.add(jsonObjectBuilder);
	// The abort runs after the errors and client tasks have been read, and before the response is
	// returned.
	ContextHelper.abortContext(ctx);
	JsonObjectBuilder finalObject = Json.createObjectBuilder();
	finalObject.add("results", outerJsonArrayBuilder);
	
	// The UXMessage key appears only when at least one message was collected.
	if ((uXArray!=null) && (uXArray.size()>0)){
	    finalObject.add("UXMessage", uXArray);
	}
	return finalObject.build();
    }
}
