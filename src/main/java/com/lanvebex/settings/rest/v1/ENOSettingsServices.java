/*
 * Exposes REST endpoints under the "settings" path for reading, resolving, backing up and
 * uploading type masks, and for listing, reading and updating settings and compare-profile pages.
 * Each handler builds an authenticated context from the request, usually runs the admin check,
 * reads a JSON body or path and query parameters, and delegates storage work to
 * ENOSettingsManager. A mask is resolved from its page object, then its file object, then derived
 * parents when mask inheritance is active, then a named default mask. Replies carry a JSON body
 * with "success" and, on failure, a "message", and the context is shut down in each handler's
 * finally block.
 */
package com.lanvebex.settings.rest.v1;

import com.lanvebex.basicServicesClasses.ContextHelper;
import com.lanvebex.basicServicesClasses.ENOMaskUtils;
import com.lanvebex.basicServicesClasses.ENONavUtils.ElementType;
import com.lanvebex.basicServicesClasses.ENOSettingsManager;
import com.lanvebex.basicServicesClasses.ENOSettingsUtils;
import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.basicServicesClasses.PropertiesServices;
import com.lanvebex.basicServicesClasses.beans.Mask;
import com.lanvebex.basicServicesClasses.beans.SettingsPage;
import com.lanvebex.common.rest.ENOCommonRest;
import com.lanvebex.platform.restServices.PATCH;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.MqlUtil;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.Encoded;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.MQLCommand;
import matrix.util.MatrixException;

@Path("settings")
@Encoded
public class ENOSettingsServices extends ENOCommonRest {

    /** Logger object to take trace of the settings services operation. */
    private static final Logger _logger = Logger.getLogger(ENOSettingsServices.class.getName());

    /**
     * Lists all business types, relationships and interfaces in the data base.
     *
     * @param request
     *            Http servlet request object.
     * @return Http response whose content is a list of mql types, relationships and interfaces.
     */
    @GET
    @Path("listallmasktypes")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAllMaskTypes(@Context HttpServletRequest request) {
        // The context is declared outside the try so the finally block can shut down whatever
        // context was obtained, including when a later step throws.
        matrix.db.Context context = null;
        Scanner scanner = null;
        // Stays false unless all three MQL listings succeed. It is appended after the try/finally
        // so that success and failure payloads both carry it.
        boolean success = false;
        // On success this builder holds the "types" array. The catch block swaps it for a builder
        // holding only the exception message.
        JsonObjectBuilder payloadBuilder = null;
        try {
            // Builds the context from the request
            context = getAuthenticatedContext(request, true);

            // Check admin authorization
            Response reponse = checkAdminContext(context);
            // checkAdminContext returns a Response only when the caller is rejected. That response
            // is returned unchanged, and the finally block still shuts down the context.
            if (null != reponse) {
                return reponse;
            }

            // Get locale
            Locale locale = context.getLocale();

            payloadBuilder = Json.createObjectBuilder();
            // The various type within the data base
            Map<String, JsonObjectBuilder> typeListMap = new HashMap<String, JsonObjectBuilder>();
            // A single counter is shared by types, relationships and interfaces, so ids are unique
            // across all entries. Ids are assigned in listing order, not in the final sorted
            // order: with three types, the first relationship gets id 4.
            int id = 1;
            JsonArrayBuilder typesListBuilder = Json.createArrayBuilder();
            MQLCommand mqlCommand = new MQLCommand();
            // MQL reports failures through getError() rather than by throwing. A non-empty error
            // is therefore turned into an exception so that it reaches the catch block.
            mqlCommand.executeCommand(context, "list type", new ArrayList<String>());
            String error = mqlCommand.getError();
            if (error.length() != 0) {
                throw (new Exception(error));
            }
            String result = mqlCommand.getResult();
            // Trimming drops leading and trailing whitespace, so empty command output produces no
            // entries and no blank final line is read as a name.
            result = result.trim();
            scanner = new Scanner(result);
            while (scanner.hasNextLine()) {
                String typeName = scanner.nextLine();
                // This allows to get a human readable type name
                String typeTechName = typeName;
                // The localized label is looked up with the language part of the context locale,
                // for example "fr" for a French locale.
                String typeNiceName = EnoviaResourceBundle.getTypeI18NString(context, typeTechName, locale.getLanguage());
                if (typeNiceName == null || typeNiceName.startsWith("emxFramework")) {
                    // When the resource doesn't exist, the returned value starts with emxFramework
                    typeNiceName = typeTechName;
                }
                JsonObjectBuilder typeListObjectBuilder = Json.createObjectBuilder();
                // Entries carry the category "bus" while their map key uses the prefix "type_".
                // The client sees only "bus".
                typeListObjectBuilder.add("type", "bus");
                typeListObjectBuilder.add("id", id++);
                typeListObjectBuilder.add("name", typeTechName);
                typeListObjectBuilder.add("title", typeNiceName);
                // The category prefix keeps a type, a relationship and an interface with the same
                // name from overwriting each other in the map.
                typeListMap.put("type_" + typeName, typeListObjectBuilder);
            }
            // The same MQLCommand is reused; its result and error are read again after each
            // execution.
            mqlCommand.executeCommand(context, "list relationship", new ArrayList<String>());
            error = mqlCommand.getError();
            if (error.length() != 0) {
                throw (new Exception(error));
            }
            result = mqlCommand.getResult();
            result = result.trim();
            scanner = new Scanner(result);
            while (scanner.hasNextLine()) {
                String relationshipTechName = scanner.nextLine();
                // Relationships get no localized label, so their title is always their technical
                // name.
                String relationshipNiceName = relationshipTechName;
                JsonObjectBuilder typeListObjectBuilder = Json.createObjectBuilder();
                typeListObjectBuilder.add("type", "rel");
                typeListObjectBuilder.add("id", id++);
                typeListObjectBuilder.add("name", relationshipTechName);
                typeListObjectBuilder.add("title", relationshipNiceName);
                typeListMap.put("rel_" + relationshipTechName, typeListObjectBuilder);
            }

            mqlCommand.executeCommand(context, "list interface", new ArrayList<String>());
            error = mqlCommand.getError();
            if (error.length() != 0) {
                throw (new Exception(error));
            }
            result = mqlCommand.getResult();
            result = result.trim();
            scanner = new Scanner(result);
            while (scanner.hasNextLine()) {
                String interfaceTechName = scanner.nextLine();
                // This allows to get a human readable interface name
                final String bundleName = "Interface";
                // Interface labels come from the "Interface" bundle with an empty key prefix. The
                // fallback below handles names with no translation.
                String interfaceNiceName = EnoviaResourceBundle.getMXI18NString(context, interfaceTechName, "", locale.getLanguage(), bundleName );
                if (interfaceNiceName == null || interfaceNiceName.startsWith("emxFramework")) {
                    // When the resource doesn't exist, the returned value starts with emxFramework
                    interfaceNiceName = interfaceTechName;
                }
                JsonObjectBuilder typeListObjectBuilder = Json.createObjectBuilder();
                typeListObjectBuilder.add("type", "itf");
                typeListObjectBuilder.add("id", id++);
                typeListObjectBuilder.add("name", interfaceTechName);
                typeListObjectBuilder.add("title", interfaceNiceName);
                typeListMap.put("itf_" + interfaceTechName, typeListObjectBuilder);
            }

            // Sorting by name
            List<String> keyList = new ArrayList<String>(typeListMap.keySet());
            // Keys sort by String natural order, so the category prefix decides the grouping:
            // "itf_X", "rel_EBOM" and "type_Part" come out in that order. Interfaces are listed
            // first, then relationships, then types, each case-sensitively by technical name.
            Collections.sort(keyList);
            keyList.forEach(typeListKey -> typesListBuilder.add(typeListMap.get(typeListKey)));
            payloadBuilder.add("types", typesListBuilder);
            success = true;
        } catch (Exception e) {
            // The message is e.toString(), so it includes the exception class name as well as its
            // text.
            payloadBuilder = Json.createObjectBuilder().add("message", e.toString());
        } finally {
            // Closes the scanner if one was created before the try ended.
            if (scanner != null) {
                scanner.close();
            }
            ContextHelper.shutdownContext(context);
        }
        // Not reached on an early admin-rejection return, which already left the method.
        payloadBuilder.add("success", success);
        return Response.ok(payloadBuilder.build().toString()).build();
    }

    /**
     * Method used to get the origin Mask/ROM Mask of a type/interface.
     * @param request
     * @return - Http response whose content is a Json object with property detail.
     */
    @POST
    @Path("originmask")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getOriginMask(@Context HttpServletRequest request) {
        matrix.db.Context context = null;
        boolean success = false;
        JsonObjectBuilder payloadBuilder = null;
        try {
            // Builds the context from the request
            context = getAuthenticatedContext(request, true);
            Response reponse = checkAdminContext(context);
            if (null != reponse) {
                return reponse;
            }
            // The body must be a JSON object. "type" is expected to be "bus", "rel" or "itf", and
            // "name" the technical name.
            final JsonObject jsonrequest = Json.createReader(request.getInputStream()).readObject();
            String type = JsonServices.getString(jsonrequest, "type");
            String name = JsonServices.getString(jsonrequest, "name");
            ElementType elementType = null;
            // Matching is case-insensitive. Any other or missing type leaves elementType null, and
            // that null is what getDerivedParents receives.
            if (type != null && type.equalsIgnoreCase("bus")) {
                elementType = ElementType.BUSINESSOBJECT;
            } else if (type != null && type.equalsIgnoreCase("rel")) {
                elementType = ElementType.RELATIONSHIP;
            } else if (type != null && type.equalsIgnoreCase("itf")) {
                elementType = ElementType.INTERFACE;
            }
            payloadBuilder = Json.createObjectBuilder();
            // The origin mask is read through getMaskFileObject from the "masks" folder. Its
            // content is null when no mask exists for that type and name.
            Mask maskFileObj = ENOSettingsManager.getMaskFileObject(context, "masks", type, name);
            JsonObject maskFileObject = maskFileObj.getContent();
            // If the mask doesn't exist and MaskInheritance is activated, we'll get the inheristance
            if (maskFileObject == null && ENOMaskUtils.isInheritanceTypeActive(context)) {
                String lastParentName = name;
                // Parents are tried in the order returned, with index 0 first.
                List<String> parents = ENOSettingsUtils.getDerivedParents(context, name, elementType);
                int parentIndex = 0;
                // The walk ends when a mask is found, the parent list is exhausted or null, or a
                // parent name repeats the one just tried. For example, with name "A" and parents
                // ["B","C"] and no masks, it tries B, then C, then breaks when the index reaches
                // 2.
                while (null == maskFileObject) {
                    String parentName = null;
                    if (parents != null && parentIndex < parents.size()) {
                        parentName = parents.get(parentIndex);
                    }
                    // Only the previously tried name is compared, so a consecutive duplicate ends
                    // the walk instead of being queried twice.
                    if (parentName != null && !lastParentName.equals(parentName)) {
                        lastParentName = parentName;
                        maskFileObject = ENOSettingsManager.getMaskFileObject(context, "masks", type, lastParentName).getContent();
                        parentIndex++;
                    } else {
                        break;
                    }
                }
                // If no mask is found for the type/interface even from the inheritance, default mask is returned
                if (maskFileObject == null) {
                    String defaultMaskName = "Default";
                    // Interfaces fall back to "Default_OnlySkeleton" and every other type to
                    // "Default". Here type must be non-null, or this call throws and the catch
                    // block reports the exception.
                    if (type.equalsIgnoreCase("itf")) {
                        defaultMaskName = "Default_OnlySkeleton";
                    }
                    maskFileObject = ENOSettingsManager.getDefaultMaskFileObjectContent(context, defaultMaskName);
                }
                maskFileObj.setContent(maskFileObject);
            }
            // Internal keys are stripped before the mask is sent to the client. Content without
            // them is returned as is.
            if (maskFileObject != null && ENOSettingsManager.isInternalKeyPresentInMaskContent(context, maskFileObject)) {
                payloadBuilder.add("originMask", ENOSettingsManager.removeInternalKeyFromMaskContent(context, maskFileObject));
            } else {
                payloadBuilder.add("originMask", maskFileObject);
            }
            // success reports whether any mask, inherited or default, was found.
            success = (null != maskFileObject);
            payloadBuilder.add("success", success);
        } catch (Exception e) {
            payloadBuilder = Json.createObjectBuilder().add("success", false).add("message", e.toString());
        } finally {
            ContextHelper.shutdownContext(context);
        }
        return Response.ok(payloadBuilder.build().toString()).build();
    }

    /**
     * Returns the mask for the specific type/interface
     *
     * @param request
     * @return - Http response whose content is a Json Array containing the mask for the specific type/interface.
     */
    @POST
    @Path("getmask")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getMask(@Context HttpServletRequest request) {
        matrix.db.Context context = null;
        boolean success = false;
        JsonObjectBuilder payloadBuilder = null;
        try {
            // Unlike the other handlers, the body is read before authentication because its
            // "indexMode" flag decides whether the admin check applies.
            final JsonObject jsonrequest = Json.createReader(request.getInputStream()).readObject();
            String type = JsonServices.getString(jsonrequest, "type");
            String name = JsonServices.getString(jsonrequest, "name");
            String indexModeString = JsonServices.getString(jsonrequest, "indexMode");
            boolean indexMode = false;
            // Only the string "true", in any case, enables index mode. A missing or different
            // value keeps it off.
            if (indexModeString != null) {
                indexMode = indexModeString.equalsIgnoreCase("true");
            }

            // Builds the context from the request
            context = getAuthenticatedContext(request, true);
            // Check admin authorization
            if (!indexMode) {
                Response reponse = checkAdminContext(context);
                if (null != reponse) {
                    return reponse;
                }
            }

            ElementType elementType = null;
            if (type != null && type.equalsIgnoreCase("bus")) {
                elementType = ElementType.BUSINESSOBJECT;
            } else if (type != null && type.equalsIgnoreCase("rel")) {
                elementType = ElementType.RELATIONSHIP;
            } else if (type != null && type.equalsIgnoreCase("itf")) {
                elementType = ElementType.INTERFACE;
            }

            payloadBuilder = Json.createObjectBuilder();
            // Resolution starts from the page object, which may be absent or hold content without
            // index-mode data.
            Mask maskPageObj = ENOSettingsManager.getMaskPageObject(context, "masks", type, name);
            JsonObject maskPageObject = maskPageObj.getContent();
            // If the mask doesn't exist in isindexmode case and mask object may just have default mask content if it is created while adding/editing the mask
            if (maskPageObject != null && indexMode && !maskPageObject.containsKey("indexmode_write")) {
                Mask maskFileObj = ENOSettingsManager.getMaskFileObject(context, "masks", type, name);
                JsonObject maskFileContent = maskFileObj.getContent();
                if (maskFileContent != null && maskFileContent.containsKey("indexmode_write")) {
                    maskPageObject = maskFileContent;
                }
                // This condition is true when the file content is missing or lacks
                // "indexmode_write", which is the complement of the branch above.
                if ((maskFileContent != null && !maskFileContent.containsKey("indexmode_write")) || (maskFileContent == null)) {
                    String defaultMaskName = "Default_IndexMode";
                    if (type.equalsIgnoreCase("bus")) {
                        maskPageObject = ENOSettingsManager.getDefaultMaskFileObjectContent(context, defaultMaskName);
                    }
                }
            }
            // Records which parent object, page or file, supplied inherited content, so that its
            // OOTBReplaced value and revision can be copied to the result below.
            Mask resultMask = null;
            // If the mask doesn't exist and MaskInheritance is activated, we'll get the inheristance
            if (maskPageObject == null && !indexMode) {
                Mask maskFileObj = ENOSettingsManager.getMaskFileObject(context, "masks", type, name);
                maskPageObject = maskFileObj.getContent();
                if (maskPageObject == null && ENOMaskUtils.isInheritanceTypeActive(context)) {
                    String lastParentName = name;
                    List<String> parents = ENOSettingsUtils.getDerivedParents(context, name, elementType);
                    int parentIndex = 0;
                    // Same parent walk as in getOriginMask, but each parent is tried first as a
                    // page object and then as a file object. The first non-null content stops the
                    // loop.
                    while (null == maskPageObject) {
                        String parentName = null;
                        if (parents != null && parentIndex < parents.size()) {
                            parentName = parents.get(parentIndex);
                        }
                        if (parentName != null && !lastParentName.equals(parentName)) {
                            lastParentName = parentName;
                            Mask parentMaskPageObj = ENOSettingsManager.getMaskPageObject(context, "masks", type, lastParentName);
                            maskPageObject = parentMaskPageObj.getContent();
                            if (maskPageObject != null) {
                                resultMask = parentMaskPageObj;
                            }
                            if (maskPageObject == null) {
                                Mask parentMaskFileObj = ENOSettingsManager.getMaskFileObject(context, "masks", type, lastParentName);
                                maskPageObject = parentMaskFileObj.getContent();
                                if (maskPageObject != null) {
                                    resultMask = parentMaskFileObj;
                                }
                            }
                            parentIndex++;
                        } else {
                            break;
                        }

                    }
                    // If no mask is found for the type even from the inheritance, default mask is returned
                    if (maskPageObject == null && type.equalsIgnoreCase("bus")) {
                        maskPageObject = ENOSettingsManager.getDefaultMaskFileObjectContent(context, "Default");
                        maskFileObj.setOOTBReplaced("TRUE");
                        if (maskPageObject != null && maskPageObject.containsKey("revision") && !maskPageObject.isNull("revision")) {
                            maskFileObj.setRevision(maskPageObject.getString("revision"));
                        }
                    }
                }
                // The resolved content, which may still be null, becomes the content of the
                // file-based Mask object for the requested name.
                maskFileObj.setContent(maskPageObject);
                // Update the mask master object
                if (maskPageObject != null) {
                    // resultMask is set only when a parent supplied the content. In that case its
                    // OOTBReplaced value and revision override what was set above. When the
                    // default mask was used, resultMask is null and the "TRUE" set above is kept.
                    if (resultMask != null) {
                        maskFileObj.setOOTBReplaced(resultMask.getOOTBReplaced());
                        maskFileObj.setRevision(resultMask.getRevision());
                    }
                    // Writes the resolved mask back through updateMaskPageObject for the requested
                    // name, passing the OOTBReplaced value held on the object.
                    ENOSettingsManager.updateMaskPageObject(context, maskFileObj, maskFileObj.getOOTBReplaced());
                }
            }
            // load from master object if the maskPageObject is not available in case of index mode
            if (maskPageObject == null && indexMode) {
                Mask maskFileObj = ENOSettingsManager.getMaskFileObject(context, "masks", type, name);
                JsonObject maskFileContent = maskFileObj.getContent();
                if (maskFileContent != null && maskFileContent.containsKey("indexmode_write")) {
                    maskPageObject = maskFileContent;
                }
                if ((maskFileContent != null && !maskFileContent.containsKey("indexmode_write")) || (maskFileContent == null)) {
                    String defaultMaskName = "Default_IndexMode";
                    if (type.equalsIgnoreCase("bus")) {
                        maskPageObject = ENOSettingsManager.getDefaultMaskFileObjectContent(context, defaultMaskName);
                    }
                }
            }
            // If no mask is found for the interface then default mask is returned
            if (maskPageObject == null && type.equalsIgnoreCase("itf")) {
                String defaultMaskName = "Default_OnlySkeleton";
                maskPageObject = ENOSettingsManager.getDefaultMaskFileObjectContent(context, defaultMaskName);
            }
            if (maskPageObject != null) {
                // Backups are stored under the mask name with the suffix "_backup", for example
                // "Part_backup" for "Part".
                boolean isBackup = ENOSettingsManager.isMaskBackedup(context, "masks", type, name + "_backup");
                // The upgrade flag is read as a string and counts as set only when it equals
                // "TRUE" in any case.
                boolean isOOTBReplaced = ENOSettingsManager.isMaskOOTBReplacedDuringReleaseUpgrade(context, "masks", type, name)
                        .equalsIgnoreCase("TRUE");
                if (ENOSettingsManager.isInternalKeyPresentInMaskContent(context, maskPageObject)) {
                    payloadBuilder.add("mask", ENOSettingsManager.removeInternalKeyFromMaskContent(context, maskPageObject));
                } else {
                    payloadBuilder.add("mask", maskPageObject);
                }
                payloadBuilder.add("isBackup", isBackup);
                payloadBuilder.add("isOOTBReplaced", isOOTBReplaced);
                // When no content was resolved, the reply carries only success false, with no mask
                // and no message.
                success = true;
            }
            payloadBuilder.add("success", success);
        } catch (Exception e) {
            payloadBuilder = Json.createObjectBuilder().add("success", false).add("message", e.toString());
        } finally {
            ContextHelper.shutdownContext(context);
        }
        return Response.ok(payloadBuilder.build().toString()).build();
    }

    /**
     * Returns whether the mask for the specific type/interface has a backup and was replaced during release upgrade
     *
     * @param request
     * @return - Http response whose content is a Json object with the properties isBackup and isOOTBReplaced.
     */
    @POST
    @Path("isbackupandootbreplaced")
    @Produces(MediaType.APPLICATION_JSON)
    public Response isBackupAndOOTBReplaced(@Context HttpServletRequest request) {
        matrix.db.Context context = null;
        JsonObjectBuilder payloadBuilder = null;
        try {
            // Builds the context from the request
            context = getAuthenticatedContext(request, true);
            // Check admin authorization
            Response reponse = checkAdminContext(context);
            if (null != reponse) {
                return reponse;
            }

            final JsonObject jsonrequest = Json.createReader(request.getInputStream()).readObject();
            String type = JsonServices.getString(jsonrequest, "type");
            String name = JsonServices.getString(jsonrequest, "name");
            payloadBuilder = Json.createObjectBuilder();
            // Uses the same "_backup" naming convention and "TRUE" string flag as getMask, without
            // resolving the mask content itself.
            boolean isBackup = ENOSettingsManager.isMaskBackedup(context, "masks", type, name + "_backup");
            boolean isOOTBReplaced = ENOSettingsManager.isMaskOOTBReplacedDuringReleaseUpgrade(context, "masks", type, name)
                    .equalsIgnoreCase("TRUE");
            payloadBuilder.add("isBackup", isBackup);
            payloadBuilder.add("isOOTBReplaced", isOOTBReplaced);
            payloadBuilder.add("success", true);
        } catch (Exception e) {
            payloadBuilder = Json.createObjectBuilder().add("success", false).add("message", e.toString());
        } finally {
            ContextHelper.shutdownContext(context);
        }
        return Response.ok(payloadBuilder.build().toString()).build();
    }

    /**
     * Returns the backup mask for the specific type/interface
     *
     * @param request
     * @return - Http response whose content is a Json Array containing the backup mask for the specific type/interface.
     */
    @POST
    @Path("getbackup")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getBackupMask(@Context HttpServletRequest request) {
        matrix.db.Context context = null;
        boolean success = false;
        JsonObjectBuilder payloadBuilder = null;
        try {
            // Builds the context from the request
            context = getAuthenticatedContext(request, true);
            // Check admin authorization
            Response reponse = checkAdminContext(context);
            if (null != reponse) {
                return reponse;
            }

            final JsonObject jsonrequest = Json.createReader(request.getInputStream()).readObject();
            String type = JsonServices.getString(jsonrequest, "type");
            String name = JsonServices.getString(jsonrequest, "name");
            payloadBuilder = Json.createObjectBuilder();
            // The backup is read as a page object under the name with the "_backup" suffix. The
            // content is returned without removing internal keys.
            JsonObject maskPageObject = ENOSettingsManager.getMaskPageObject(context, "masks", type, name + "_backup").getContent();
            success = (null != maskPageObject);
            payloadBuilder.add("success", success);
            if (maskPageObject == null) {
                // This message is a fixed English string, while most other handlers read theirs
                // from properties.
                payloadBuilder.add("message", "Backup of Mask not found in the database");
            } else {
                payloadBuilder.add("mask", maskPageObject);
            }
        } catch (Exception e) {
            payloadBuilder = Json.createObjectBuilder().add("success", false).add("message", e.toString());
        } finally {
            ContextHelper.shutdownContext(context);
        }
        return Response.ok(payloadBuilder.build().toString()).build();
    }

    /**
     * Method used to upload mask
     *
     * @param request
     * @return - Http response whose content is a Json object with property success.
     * @throws IOException
     */
    @PATCH
    @Path("uploadmask")
    @Consumes({
            MediaType.APPLICATION_JSON
    })
    @Produces(MediaType.APPLICATION_JSON)
    public Response uploadMask(@Context HttpServletRequest request) throws IOException {
        // This handler has no catch block. Exceptions other than the MatrixException handled below
        // propagate to the JAX-RS runtime after the finally block shuts down the context.
        matrix.db.Context context = null;
        JsonObjectBuilder payloadBuilder = null;
        try {
            // Builds the context from the request
            context = getAuthenticatedContext(request, true);
            // Check admin authorization
            Response reponse = checkAdminContext(context);
            if (null != reponse) {
                return reponse;
            }

            String errorMessage = null;
            final JsonObject jsonrequest = Json.createReader(request.getInputStream()).readObject();
            String type = JsonServices.getString(jsonrequest, "type");
            String name = JsonServices.getString(jsonrequest, "name");
            // "fileContent" holds the whole mask as a JSON object.
            JsonObject fileContent = JsonServices.getJsonObject(jsonrequest, "fileContent");

            payloadBuilder = Json.createObjectBuilder();
            // A null or empty mask is rejected with the fixed message "Mask update error" and
            // nothing is stored.
            if (null != fileContent && !fileContent.isEmpty()) {
                // The page is named "<type>_<name>" in folder "masks/<type>" built with the
                // platform separator. For example, type "bus" and name "Part" give "bus_Part" in
                // "masks/bus" on Unix.
                Mask maskPageObj = new Mask(type + "_" + name);
                maskPageObj.setFolder("masks" + File.separator + type);
                maskPageObj.setContent(fileContent);
                String enoMaskCustomizationFeature = "RoleBasedMaskCustomization";
                String mqlExpExecState = null;
                boolean IsLAFOverRideFlagRequired = false;
                StringBuilder command = new StringBuilder();
                // The expression is listed first so that its value is printed only if it exists.
                // Role-based handling is enabled only when the printed value equals "true" in any
                // case.
                command.append("list expr $1");
                try {
                    mqlExpExecState = MqlUtil.mqlCommand(context, command.toString(), new String[] {
                            enoMaskCustomizationFeature
                    });
                    if (mqlExpExecState != null && mqlExpExecState.length() > 0){
                        mqlExpExecState = MqlUtil.mqlCommand(context, "print expr $1 select value dump", new String[] {
                                enoMaskCustomizationFeature
                        });
                        if (mqlExpExecState != null && mqlExpExecState.equalsIgnoreCase("true")){
                            IsLAFOverRideFlagRequired = true;
                        }
                    }
                } catch (MatrixException e) {
                    // A failed lookup is logged and leaves the flag false, so the upload continues
                    // with standard validation and storage.
                    _logger.log(Level.WARNING, " 'resources/collabCommon/settings/uploadmask' --> Error in fetching the mql expression -  RoleBaseMaskAutorization : " + e.getMessage());
                }
                // Role-based content is validated with isValidRoleBasedMaskContent and stored with
                // updateMaskPageObjectwithLAFlag. Other content uses isValidMaskContent and
                // updateMaskPageObject. Both are called with "FALSE" and true, and the boolean
                // they return is reported as "isBackup".
                if (IsLAFOverRideFlagRequired) {
                    if (ENOSettingsManager.isValidRoleBasedMaskContent(context, fileContent)) {
                        boolean isBackup = ENOSettingsManager.updateMaskPageObjectwithLAFlag(context, maskPageObj, "FALSE", true);
                        payloadBuilder.add("isBackup", isBackup);
                    } else {
                        errorMessage = PropertiesServices.getSettingProperty(context, "PLMServer_CollabErrors", "collabErrors.masks.maskContentNotValid");
                        _logger.log(Level.WARNING, " 'resources/collabCommon/settings/uploadmask' --> Mask Content is not valid : " + name);
                    }
                }
                else {
                    if (ENOSettingsManager.isValidMaskContent(context, fileContent)) {
                        boolean isBackup = ENOSettingsManager.updateMaskPageObject(context, maskPageObj, "FALSE", true);
                        payloadBuilder.add("isBackup", isBackup);
                    } else {
                        errorMessage = PropertiesServices.getSettingProperty(context, "PLMServer_CollabErrors", "collabErrors.masks.maskContentNotValid");
                        _logger.log(Level.WARNING, " 'resources/collabCommon/settings/uploadmask' --> Mask Content is not valid : " + name);
                    }
                }
            } else {
                errorMessage = "Mask update error";
            }
            // success is derived only from whether an error message was set.
            payloadBuilder.add("success", (null == errorMessage));
            if (null != errorMessage) {
                payloadBuilder.add("message", errorMessage);
            }
        } finally {
            ContextHelper.shutdownContext(context);
        }
        return Response.ok(payloadBuilder.build().toString()).build();
    }

    /**
     * List all the existing settings.
     *
     * @param request
     *            Http servlet request object.
     * @return Http response whose content is a Json list containing all the external settings file name label and full name.
     */
    @GET
    @Path("list")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAllSettings(@Context HttpServletRequest request) {
        matrix.db.Context context = null;
        JsonObjectBuilder payloadBuilder = null;
        try {
            // Builds the context from the request
            context = getAuthenticatedContext(request, true);
            // Check admin authorization
            Response reponse = checkAdminContext(context);
            if (null != reponse) {
                return reponse;
            }

            payloadBuilder = Json.createObjectBuilder();
            Map<String, JsonObjectBuilder> settingMap = new HashMap<String, JsonObjectBuilder>();
            JsonArrayBuilder settingsListBuilder = Json.createArrayBuilder();
            // Settings are discovered as the files of the classpath directory
            // "resources/settings". When that resource is missing, the list is empty but success
            // is still true.
            URL resourceUrl = this.getClass().getClassLoader().getResource("resources/settings");
            if (resourceUrl != null) {
                final File folder = new File(resourceUrl.getFile());
                final File[] listOfFiles = folder.listFiles();
                for (File file : listOfFiles) {
                    if (!file.isDirectory()) {
                        String fileName = file.getName();
                        // Only file names ending in "json" are kept, and the last five characters
                        // are cut off. For example, "ENOFoo.json" becomes the setting name
                        // "ENOFoo".
                        if (fileName.endsWith("json")) {
                            String settingName = fileName.substring(0, fileName.length() - 5);
                            // ENOMaskAdministration.json is defined to support the settings path and here we want to omit this
                            if (!settingName.equals("ENOMaskAdministration")) {
                                JsonObjectBuilder objectBuilder = Json.createObjectBuilder();
                                objectBuilder.add("name", settingName);
                                String settingIdent = "enoAttributes.settings." + settingName;
                                // The label comes from the property
                                // "enoAttributes.settings.<name>" and falls back to the setting
                                // name when the property is absent.
                                String settingRawLabel = PropertiesServices.getSettingProperty(context, "enoAttributesStringResource", settingIdent);
                                String settingLabel = settingRawLabel == null ? settingName : settingRawLabel;
                                objectBuilder.add("label", settingLabel);
                                // Entries are keyed by label, so two settings that share a label
                                // leave only the last one read.
                                settingMap.put(settingLabel, objectBuilder);
                            }
                        }
                    }
                }
            }
            // Sorting by label
            List<String> keyList = new ArrayList<String>(settingMap.keySet());
            // The list is sorted case-sensitively by display label, not by file name.
            Collections.sort(keyList);
            keyList.forEach(settingKey -> settingsListBuilder.add(settingMap.get(settingKey)));
            payloadBuilder.add("settings", settingsListBuilder);
            payloadBuilder.add("success", true);
        } finally {
            ContextHelper.shutdownContext(context);
        }
        return Response.ok(payloadBuilder.build().toString()).build();
    }

    /**
     * Returns the setting defined by the given setting file name.
     *
     * @param request
     * @param name
     *            Name of the setting file to read.
     * @return - Http response whose content is a json object with a property "settings" containing the content of the setting.
     */
    private Response getSetting(HttpServletRequest request, String name, String folder) {
        // This overload always applies the admin check.
        return getSetting(request, name, folder, true);
    }

    /**
     * With checkContext false the admin check is skipped and any authenticated user can read the
     * page; compare-profile pages use this.
     */
    private Response getSetting(HttpServletRequest request, String name, String folder, boolean checkContext) {
        matrix.db.Context context = null;
        JsonObjectBuilder payloadBuilder = null;
        try {
            // Builds the context from the request
            context = getAuthenticatedContext(request, true);
            // Check admin authorization
            if (checkContext) {
                Response reponse = checkAdminContext(context);
                if (null != reponse) {
                    return reponse;
                }

            }

            payloadBuilder = Json.createObjectBuilder();
            // Thread persistence is cleared before the read, as updateSetting and removeSetting
            // also do before calling the manager.
            ENOSettingsManager.clearThreadPersistence();
            SettingsPage settingsObj = new SettingsPage(name);
            settingsObj.setFolder(folder);
            // A single-page request is made, so at most the first returned page is used.
            List<SettingsPage> settingsObjList = ENOSettingsManager.getSettingsPages(context, Arrays.asList(settingsObj), false);
            JsonObject settingsObject = null;
            boolean success = false;
            if (settingsObjList.size() > 0) {
                settingsObject = settingsObjList.get(0).getContent();
                // A page that is found but has null content is still reported as success, with an
                // empty "settings" object.
                payloadBuilder.add("settings", settingsObject != null ? settingsObject : Json.createObjectBuilder().build());
                success = true;
            } else {
                // An empty result list is reported with the "settings.notfound" message and
                // success false.
                payloadBuilder.add("message", PropertiesServices.getSettingProperty(context, "PLMServer_CollabErrors", "settings.notfound"));
            }
            payloadBuilder.add("success", success);
        } finally {
            ContextHelper.shutdownContext(context);
        }
        return Response.ok(payloadBuilder.build().toString()).build();
    }

    /**
     * Returns the setting defined by the given setting file name.
     *
     * @param request
     * @param name
     *            Name of the setting file to read.
     * @return - Http response whose content is a json object with a property "settings" containing the content of the setting.
     */
    @GET
    @Path("{name}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSetting(@Context HttpServletRequest request, @PathParam("name") String name) {
        // JAX-RS prefers literal path segments over templates, so GET "settings/list",
        // "settings/update" and "settings/remove" reach their own handlers rather than this one.
        return getSetting(request, name, "settings");
    }

    /**
     * Method used to get the origin content of a setting page
     *
     * @param request
     * @return - Http response whose content is a Json object with property detail.
     */
    @GET
    @Path("{name}/origin")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getOriginSetting(@Context HttpServletRequest request, @PathParam("name") String name) {
        matrix.db.Context context = null;
        JsonObjectBuilder payloadBuilder = null;
        try {
            // Builds the context from the request
            context = getAuthenticatedContext(request, true);
            // Check admin authorization
            Response reponse = checkAdminContext(context);
            if (null != reponse) {
                return reponse;
            }

            payloadBuilder = Json.createObjectBuilder();
            SettingsPage settingsObj = new SettingsPage(name);
            settingsObj.setFolder("settings");
            // The origin content is read with getSettingsObject and the flag true, from the
            // "settings" folder.
            JsonObject settingsObject = ENOSettingsManager.getSettingsObject(context, settingsObj, true).getContent();
            payloadBuilder.add("success", (null != settingsObject));
            if (settingsObject == null) {
                payloadBuilder.add("message", PropertiesServices.getSettingProperty(context, "PLMServer_CollabErrors", "settings.unreachable"));
            } else {
                payloadBuilder.add("settings", settingsObject);
            }
        } finally {
            ContextHelper.shutdownContext(context);
        }
        return Response.ok(payloadBuilder.build().toString()).build();
    }

    /**
     * Method used to update the setting page specified
     *
     * @param request
     * @return - Http response whose content is a Json object with property success.
     * @throws IOException
     */
    @PATCH
    @Path("{name}")
    @Consumes({
            MediaType.APPLICATION_JSON
    })
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateSettingWithData(@Context HttpServletRequest request, @PathParam("name") String name) throws IOException {
        // Here createOrUpdate is true, so the update is refused unless the page already exists,
        // and the admin check applies.
        return updateSettingWithData(request, name, "settings", true);
    }
    /**
     * Returns the compare page object defined by the given page name.
     *
     * @param request
     * @param pageName
     *            Name of the compare page to read.
     * @return - Http response whose content is a json object with a property "settings" containing the content of the page.
     */
    @GET
    @Path("getComparePageObj/{pageName}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getComparePageObj(@Context HttpServletRequest request, @PathParam("pageName") String pageName) throws IOException {
        // Compare-profile pages live in the "compareProfiles" folder and are readable without the
        // admin check.
        return getSetting(request, pageName, "compareProfiles", false);
    }

    /**
     * Method used to update the compare page object
     *
     * @param request
     * @return - Http response whose content is a Json object with property success.
     * @throws IOException
     */
    @POST
    @Path("updateComparePageObj/{pageName}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateComparePageObj(@Context HttpServletRequest request, @PathParam("pageName") String pageName) throws IOException {
        // Saved without checking that the page exists. The admin check applies only to
        // "profile_admin": that page requires admin rights, while a page such as "profile_user1"
        // does not.
        return updateSettingWithData(request, pageName, "compareProfiles", false, pageName.equals("profile_admin"));
    }

    private Response updateSettingWithData(HttpServletRequest request, String pageName, String folderName, boolean createOrUpdate) throws IOException {
        // This overload always applies the admin check.
        return updateSettingWithData(request, pageName, folderName, createOrUpdate, true);
    }

    /**
     * Method used to update the setting page specified
     *
     * @param request
     * @return - Http response whose content is a Json object with property success.
     * @throws IOException
     */
    private Response updateSettingWithData(HttpServletRequest request, String pageName, String folderName, boolean createOrUpdate, boolean checkContext)
            throws IOException {
        matrix.db.Context context = null;
        // The builder is created before the try, so the success and error paths both replace or
        // extend an existing builder.
        JsonObjectBuilder payloadBuilder = Json.createObjectBuilder();
        try {
            // Builds the context from the request
            context = getAuthenticatedContext(request, true);
            // Check admin authorization
            if (checkContext) {
                Response reponse = checkAdminContext(context);
                if (null != reponse) {
                    return reponse;
                }

            }

            final JsonObject jsonrequest = Json.createReader(request.getInputStream()).readObject();
            // The body must contain a non-empty "settings" object; otherwise
            // "settings.contentEmpty" is reported.
            JsonObject settingObject = JsonServices.getJsonObject(jsonrequest, "settings");
            String errorDetail = null;
            if (settingObject != null && !settingObject.isEmpty()) {
                SettingsPage settingsObj = new SettingsPage(pageName);
                settingsObj.setFolder(folderName);
                boolean save = false;
                // With createOrUpdate false, the content is saved unconditionally. Otherwise it is
                // saved only if getSettingsObject finds existing content, and a missing page
                // yields "settings.notExist".
                if (!createOrUpdate) {
                    save = true;
                } else if (ENOSettingsManager.getSettingsObject(context, settingsObj, true).getContent() != null) {
                    save = true;
                } else {
                    errorDetail = PropertiesServices.getSettingProperty(context, "PLMServer_CollabErrors", "settings.notExist");
                }
                if (save) {
                    settingsObj.setContent(settingObject);
                    // The page name, folder and new content are handed to updateSettings; no
                    // result from it is checked here.
                    ENOSettingsManager.updateSettings(context, settingsObj);
                }
            } else {
                errorDetail = PropertiesServices.getSettingProperty(context, "PLMServer_CollabErrors", "settings.contentEmpty");
            }
            payloadBuilder.add("success", (null == errorDetail));
            if (null != errorDetail) {
                payloadBuilder.add("message", errorDetail);
            }
        } catch (Exception exp) {
            // The exception goes to standard output and is also returned as the message with
            // success false.
            System.out.println("EXCEPTION READING::: " + exp);
            payloadBuilder = Json.createObjectBuilder().add("success", false).add("message", exp.toString());
        } finally {
            ContextHelper.shutdownContext(context);
        }
        return Response.ok(payloadBuilder.build().toString()).build();
    }

    /**
     * Job to update the settings i.e. calling ENOSettingsManager.updateSettings
     *
     * @param request
     * @param filename
     *            The name of the settings to update.
     * @return - Http response whose content is a Json object with property success.
     */
    @GET
    @Path("update")
    @Produces({
            "application/ds-json", MediaType.APPLICATION_JSON
    })
    public Response updateSetting(@Context HttpServletRequest request, @QueryParam("name") String filename) {
        matrix.db.Context context = null;
        JsonObjectBuilder payloadBuilder = null;
        try {
            // Builds the context from the request
            context = getAuthenticatedContext(request, true);
            // Check admin authorization
            Response reponse = checkAdminContext(context);
            if (null != reponse) {
                return reponse;
            }

            payloadBuilder = Json.createObjectBuilder();
            ENOSettingsManager.clearThreadPersistence();
            // A null status means the update succeeded; any other value is returned as the failure
            // message.
            String status = ENOSettingsManager.updateSettings(context, filename);
            payloadBuilder.add("success", (null == status));
            if (null != status) {
                payloadBuilder.add("message", status);
            }
        } finally {
            ContextHelper.shutdownContext(context);
        }
        return Response.ok(payloadBuilder.build().toString()).build();
    }

    /**
     * Job to remove the settings i.e. calling ENOSettingsManager.removeSettings
     *
     * @param request
     * @param filename
     *            The name of the settings to remove.
     * @return - Http response whose content is a Json object with property success.
     */
    @GET
    @Path("remove")
    @Produces({
            "application/ds-json", MediaType.APPLICATION_JSON
    })
    public Response removeSetting(@Context HttpServletRequest request, @QueryParam("name") String filename) {
        matrix.db.Context context = null;
        JsonObjectBuilder payloadBuilder = null;
        try {
            // Builds the context from the request
            context = getAuthenticatedContext(request, true);
            // Check admin authorization
            Response reponse = checkAdminContext(context);
            if (null != reponse) {
                return reponse;
            }

            payloadBuilder = Json.createObjectBuilder();
            ENOSettingsManager.clearThreadPersistence();
            // Success is reported whenever removeSettings returns. This handler has no catch
            // block, so exceptions propagate after the context is shut down.
            ENOSettingsManager.removeSettings(context, filename);
            payloadBuilder.add("success", true);
        } finally {
            ContextHelper.shutdownContext(context);
        }
        return Response.ok(payloadBuilder.build().toString()).build();
    }
}
