/*
 * Reads the history of one business object and turns it into a page of JSON entries. getHistory
 * fetches raw entries in batches of up to 5000, with lock and unlock left out, and keeps only the
 * two latest batches. Each entry goes through manageHistoryModel, which filters by event, parses
 * the description with the parseDescription helpers and resolves display names through
 * getValueOfUser. Accepted entries by the same user with the same event within five minutes are
 * merged. The objects they touch get labels, physical ids and icons through a temporary MQL set,
 * and the time of the last entry read is returned as the next paging cursor.
 */
package com.lanvebex.attributesmngt;

import com.lanvebex.SNResourceServices.SNResourceServices;
import com.lanvebex.attributesmngt.models.HistoryBusinessObject;
import com.lanvebex.attributesmngt.models.HistoryModel;
import com.lanvebex.attributesmngt.models.ModelFactory;
import com.lanvebex.attributesmngt.models.ObjectWrapperHistory;
import com.lanvebex.basicServicesClasses.ENONavUtils;
import com.lanvebex.basicServicesClasses.ENOResourcesServices;
import com.lanvebex.basicServicesClasses.FolderServices;
import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.basicServicesClasses.PropertiesServices;
import com.lanvebex.basicServicesClasses.UObjectWithSelect;
import com.lanvebex.basicServicesClasses.beans.Icon;
import com.lanvebex.basicServicesClasses.beans.IconOptions;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.PersonUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import matrix.db.Context;
import matrix.db.History;
import matrix.db.HistoryList;
import matrix.db.NameValue;
import matrix.db.NameValueList;
import matrix.util.StringList;
import matrix.util.UUID;

/**
 * Object for getHistory
 */
public class ENOHistoryImpl {
  /**
   * Database context used for every query, user comparison and locale lookup.
   */
  Context           _context;
  UObjectWithSelect _object;
  /**
   * Set in the constructor from the ADL_ODT_IN environment variable; when true, dates, user ids
   * and icon URLs are blanked in the output.
   */
  Boolean           _isODT;

  /**
   * Direction and relationship names that parseDescriptionConnect matches to tell folder links
   * from content links.
   */
  private final String ADD_CHILD              = "to";
  private final String RELATION_SUBFOLDER     = "Sub Vaults";
  private final String RELATION_ROOTSUBFOLDER = "Data Vaults";
  private final String RELATION_SUBCONTENT    = "Vaulted Objects";

  /**
   * Selectables read from set members, tried in this order for an object's label.
   */
  private final String LABEL_TITLE      = "attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]";
  private final String LABEL_VNAME      = "attribute[V_Name]";
  private final String LABEL_EXTERNALID = "attribute[PLM_ExternalID]";

  /**
   * Properties bundle name; getValueOfUser passes the same name as a literal.
   */
  public static final String HISTORY_PROPERTIES_FILE = "enoHistoryAttributes";

  private static final Logger _log = Logger.getLogger("com.lanvebex.FolderRestServices.util.FolderNGServices");

  /*
   * Authorized events
   */
  Map<String, String> authorizedEvents       = new HashMap<String, String>();
  /**
   * Attribute names whose modify entries are kept, checked against the first description value by
   * checkModifyEvent.
   */
  List<String>        authorizedModify       = new ArrayList<String>();
  /**
   * A keySet view of authorizedEvents, so it follows any later change to that map.
   */
  Set<String>         authorizedEventsId     = null;

  /*
   * Constructor
   */
  public ENOHistoryImpl(Context context, String id) {
    _context  = context;
    _object   = UObjectWithSelect.newInstance(_context, id);
    _isODT    = false;
    
    // Any non-empty value turns _isODT on; an unset or empty variable leaves it false.
    String odtVal = System.getenv("ADL_ODT_IN");
    if (odtVal!=null && odtVal.length()>0) {
      _isODT    = true;
    }

    // List of authorized events
    authorizedEvents.put("connect", "");
    authorizedEvents.put("disconnect", "");
    authorizedEvents.put("change name", "changeName");
    authorizedEvents.put("create", "create");
    authorizedEvents.put("modify", "modify");

    authorizedModify.add("Title");

    authorizedEventsId = authorizedEvents.keySet();
  }

  public UObjectWithSelect getObject() {
    return _object;
  }

  /*
   * Build a custom event string "(event value1 value2 ...)" from a history entry
   */
  private String buildCustoEventFromHistory(History history) {
    // Joins the event and every description value with spaces, e.g. event modify with values Title
    // and X gives "(modify Title X)"; getHistory compares this form with a previous raw entry's
    // event.
    StringBuilder ev = new StringBuilder();
    ev.append("(");
    ev.append(history.getEvent());
    for (Iterator iterator = history.getInfo().iterator(); iterator.hasNext();) {
      NameValue nameValue = (NameValue) iterator.next();
      ev.append(" ");
      ev.append(nameValue.getValue());
    }
    ev.append(")");
    return ev.toString();
  }

  /*
   * Get history and store result in model
   * Returns the last history time for paging on next call
   */
  public long getHistory(JsonArrayBuilder rjsons, int sizePage, Long start) throws Exception {
    // Grouping window in milliseconds, 300000.
    int timerGroup = 5 * 60 * 1000; // 5 minutes

    // A start of 0 or null means no upper time bound; a non-zero start makes manageHistoryModel
    // skip entries at or after it.
    long startHist = 0;
    if (null != start)
      startHist = start;
    long lastHist = 0;

    // Both options are semicolon-separated lists, e.g. "A;B" gives [A, B]; when an option is null
    // its list stays empty, so no type uses the originator rule and no user is hidden.
    String userAgentTypesOption = ENOResourcesServices.getAttributeOptions(_context, "typeWithUserAgentAsCreator");
    List userAgentTypes = new ArrayList<String>();
    if (userAgentTypesOption != null) {
      String delims = ";";
      String[] values = userAgentTypesOption.split(delims);
      userAgentTypes = Arrays.asList(values);
    }
    String usersFilter = ENOResourcesServices.getAttributeOptions(_context, "invisibleUsers");
    List<String> limitedUsers = new ArrayList<String>();
    if (usersFilter != null)
      limitedUsers = Arrays.asList(usersFilter.split(";"));
    
    // Connect and disconnect entries are exempt from the page-size stop, so they can keep merging
    // into the last group.
    List connectEvents = Arrays.asList(new String[] { "connect", "disconnect" });

    Set setevents = authorizedEvents.keySet();
    StringList wantedEvents = new StringList((String[]) setevents.toArray(new String[setevents.size()]));
    wantedEvents.add("modify");
    boolean truncated = false;
    List<HistoryList> eventPages = new ArrayList<HistoryList>();
    HistoryList page;
    long last = 0;
    int last_count = 0;
    // Passed to getFilteredHistory as the events to leave out.
    StringList eventExcluded = new StringList(new String[] { "lock", "unlock" });

    do {
      // Each call reads at most 5000 entries; last is 0 on the first call and afterwards the
      // timestamp computed at the end of the previous pass.
      page = _object.getFilteredHistory(_context, eventExcluded, true, null, last, startHist, false, true, 5000);
      int ithistory_number = page.size();

      // On follow-up batches, tail entries whose time equals last are dropped, up to last_count of
      // them, because the previous batch already holds them; the scan stops at the first tail
      // entry with another time.
      if (last != 0) {
        /*
         * remove items after 'last' for next page
         */
        for ( int i=ithistory_number -1; i >= 0; i--) {
          int pageSize = page.size();
          long t1 = page.getElement(pageSize -1).getTime();
          if (t1 == last  && last_count >= 0) {  
            last_count--;
            page.remove(pageSize -1); // remove the last one (already inserted)
          } else break;
        }
      }
      /*
       * Remove oldest pages, saving both "old" pages and drop others
       * Only third page is dropped, and it is done after insertion of new page. So only 2 pages +
       * 1 are kept at the same time. It is a kind of First In First Out
       */
      eventPages.add(0, page);
      // The newest batch sits at index 0, so index 2 is the oldest one; dropping it keeps two
      // batches in memory, and truncated records that older entries were discarded.
      if (eventPages.size() > 2) {
        HistoryList remove = eventPages.get(2);
        remove.clear();
        eventPages.remove(2);
        truncated = true;
      }

      /*
       * need an additional page if some history is something else
       */
      if (ithistory_number < 5000)
        break; // stop loop

      // The batch was full: last becomes the time of its first entry, and last_count adds the
      // leading entries whose time is not below it. last_count is never reset, so it accumulates
      // across batches.
      last = 0;
      ithistory_number = page.size();
      for (int i = 0; i < ithistory_number; i++) {
        long t1 = page.getElement(i).getTime();

        if (last == 0)
          last = t1;
        else {
          if (last > t1) {
            break;
          }
        }
        last_count++;
      }
      // When that count reaches 5000, last is moved by one millisecond so the next read does not
      // return the same full batch again.
      if (last_count >= 5000)
        last += 1;
      
    } while (true); // wait to find last event different than others

    String typeObject = _object.getType(_context);

    // listApiHistory holds the entries returned; listApiHistoryContributors records entries read,
    // accepted or not, in reading order, so later rules can look back at earlier raw entries.
    List<HistoryModel> listApiHistoryContributors = new ArrayList<HistoryModel>();
    List<HistoryModel> listApiHistory             = new ArrayList<HistoryModel>();

    int nbEvents = 0;

    // reverse order because last page is the oldest
    for (HistoryList historyList: eventPages) {
      // last1stPage ends both this loop and the loop over batches once the page size is reached.
      Iterator iterator = historyList.iterator();
      boolean last1stPage = false;
      do {
        if (!iterator.hasNext())
          break;
        History history = (History) iterator.next();
        String event = history.getEvent();
        // Once `sizePage` events are accepted, only connect/disconnect entries are still read, so
        // they can still merge into the last group; any other entry then ends the reading, older
        // pages included. `lastHist` becomes the time of the last entry read and is returned as
        // the paging cursor.
        if (sizePage <= nbEvents && !(connectEvents.contains(event))) {
          last1stPage = true;
          break;
        }
        long timeHistory = history.getTime();
        lastHist = timeHistory;
        HistoryModel HistoryModelContributors = new HistoryModel();
        HistoryModelContributors.setTime(timeHistory);
        HistoryModelContributors.setUser(history.getUser());
        HistoryModelContributors.setDescription(history.getInfo());
        HistoryModelContributors.setEvent(event);

        // False for events outside the tables, modify entries not on Title, connect or disconnect
        // with no recognized relationship, and entries at or after startHist; these are kept only
        // as contributors.
        if (!manageHistoryModel(HistoryModelContributors, startHist, false)) {
          listApiHistoryContributors.add(HistoryModelContributors);
          continue; // not an authorized event
        }

        // add this event if time interval is not closed
        int i = listApiHistory.size();
        boolean acceptEvent = true;
        // Only entries carrying objects, from connect and disconnect, can merge. Example: the
        // previous accepted addContent by the same user at 1000000 and this one at 800000 differ
        // by 200000, within 300000, so this entry's objects join the previous one and it is not
        // counted.
        if (i > 0 && !HistoryModelContributors.getObjects().isEmpty()) {
          HistoryModel lastHistory = listApiHistory.get(i - 1);
          long t1 = HistoryModelContributors.getTime();
          long t2 = lastHistory.getTime();
          if (lastHistory != null && lastHistory.getUser().equals(HistoryModelContributors.getUser()) && lastHistory.getEventNls().equals(HistoryModelContributors.getEventNls()) && t2 - t1 <= timerGroup) {
            lastHistory.getObjects().addAll(HistoryModelContributors.getObjects());
            acceptEvent = false;
          }
        }

        /*
         * Take last Originator in modify event
         */
        if (userAgentTypes.contains(typeObject) && "create".equals(HistoryModelContributors.getEvent())) {
          // For types listed in typeWithUserAgentAsCreator, a create entry takes its user from the
          // latest earlier modify of Originator. Contributors without an event label are first
          // reprocessed with mod true, which bypasses the event filter so their info JSON gets its
          // name and value keys.
          for (int j = listApiHistoryContributors.size() - 1; j >= 0; j--) {
            HistoryModel check = listApiHistoryContributors.get(j);
            String nls = check.getEventNls();
            if (!"".equals(nls) && nls != null)
              ;
            else
              manageHistoryModel(check, startHist, true);
            if ("modify".equals(check.getEvent())) {
              String originator = "";

              JsonObject jsonInfo = check.getInfo();

              if (null != jsonInfo) {
                if (jsonInfo.containsKey("name")) {
                  String name = jsonInfo.getString("name");
                  if ("Originator".equals(name)) {
                    originator = jsonInfo.getString("value");
                  }
                }

                // A non-empty originator replaces both the user id and the display name, and the
                // search stops at the most recent match.
                if (!"".equals(originator)) {
                  HistoryModelContributors.setUserId(originator);
                  originator = getValueOfUser(originator);
                  HistoryModelContributors.setUser(originator);
                  break;
                }
              }
            }
          }
        }

        /*
         * user will change according name in this case, event will remain the same
         */
        if (listApiHistoryContributors.size() > 0 && limitedUsers.contains(HistoryModelContributors.getUserId())) {
          // For a hidden user, if the previous raw entry's event equals this entry in "(event
          // value ...)" form, that entry's user id, or its display user when it has no id, is
          // taken over and resolved to a display name.
          String custo = buildCustoEventFromHistory(history);
          HistoryModel lastHistory = listApiHistoryContributors.get(listApiHistoryContributors.size() - 1);
          if (lastHistory.getEvent().equals(custo)) {
            String user = lastHistory.getUserId();
            if (null != user)
              HistoryModelContributors.setUserId(user);
            else
              HistoryModelContributors.setUserId(lastHistory.getUser());
            user = getValueOfUser(HistoryModelContributors.getUserId());
            HistoryModelContributors.setUser(user);
          }
        }

        // Merged entries are still recorded as contributors but are neither returned nor counted.
        if (!acceptEvent) {
          listApiHistoryContributors.add(HistoryModelContributors);
          continue;
        }

        listApiHistory.add(HistoryModelContributors);

        // nbEvents counts only returned entries. Example with sizePage 2: the second returned
        // non-connect entry ends reading right after it is added.
        if ((sizePage <= ++nbEvents) && !(connectEvents.contains(event))) {
          last1stPage = true;
          break;
        }

        listApiHistoryContributors.add(HistoryModelContributors);
      } while (true);
      if (last1stPage)
        break;
    }
    // If nothing was returned but older batches were dropped, the call repeats with lastHist as
    // the new start, moving further back in time.
    if (nbEvents == 0 && truncated)
      return getHistory(rjsons, sizePage, lastHist);

    // The set is built as one MQL command with positional arguments: $1 is the set name, and each
    // non-folder object adds type, name and revision, so two objects give "add set $1 member
    // businessobject $2 $3 $4 member businessobject $5 $6 $7".
    String uniqueIdSet = UUID.getNewUUIDString();
    StringBuilder code = new StringBuilder();
    StringList args = new StringList();
    int arg = 2;
    code.append("add set $1");
    args.add("historySet_" + uniqueIdSet);

    String serverPath = _context.getCustomData("serverPath");
    Map<String,List<HistoryBusinessObject>> map = new HashMap<String,List<HistoryBusinessObject>>();
    for (HistoryModel historyModel: listApiHistory) {
      List<HistoryBusinessObject> list = historyModel.getObjects();
      for (HistoryBusinessObject historyElt: list) {
        String relType = historyElt.getType();
        boolean isFolder = FolderServices.isFolder(relType);
        if (!isFolder) {
          code.append(" member businessobject $" + arg + " $" + (arg + 1) + " $" + (arg + 2));
          args.add(relType);
          args.add(historyElt.getName());
          args.add(historyElt.getRevision());
          arg += 3;
          // Groups the history objects sharing one type/name/revision key, so one set member
          // result can update all of them.
          String id = getIdFromTNR(historyElt.getType(), historyElt.getName(), historyElt.getRevision());
          List<HistoryBusinessObject> sameObjectList = map.get(id);
          if (sameObjectList == null) {
            sameObjectList = new ArrayList<HistoryBusinessObject>();
            map.put(id, sameObjectList);
          }
          sameObjectList.add(historyElt);
        }
      }
      if (_isODT) {
        historyModel.setDate("");
        historyModel.setTime(0L);
        historyModel.setUserId("");
      }    
      String userId = historyModel.getUserId();
      // Users listed in invisibleUsers keep their entry but lose their display name.
      if (limitedUsers.contains(userId)) {
        historyModel.setUser("");
      }
    }

    /**
     * Associate images with objects in list response
     */
    if (args.size() > 1) {
      // args holds more than the set name only when at least one non-folder object was added;
      // otherwise the set and icon steps are skipped.
      HashMap<String, ObjectWrapperHistory> info4icons = new HashMap<String, ObjectWrapperHistory>();
      String idPhys = "physicalid";
      String type = "type";
      String name = "name";
      String revision = "revision";
      String empty = "";

      List selectables = new ArrayList<String>();

      selectables.add(type);
      selectables.add(name);
      selectables.add(revision);
      selectables.add(idPhys);
      selectables.add(LABEL_TITLE);
      selectables.add(LABEL_VNAME);
      selectables.add(LABEL_EXTERNALID);

      // The same icon options feed both the select list and getIcons, so the selected data matches
      // what the icon lookup reads.
      IconOptions opts = new IconOptions();
      opts.setIncludeSubtype(true);
      selectables.addAll(ENOResourcesServices.getModelersIconSelect(_context, opts));

      String cmd = code.toString();
      ENOMQLServices.execCreateCommand(_context, cmd, args);
      // The set only serves to read its members, so it is deleted once they are read.
      JsonArray members;
      try {
        members = ENOMQLServices.getValuesFromSet(_context, "historySet_" + uniqueIdSet, selectables);
      } finally {
        ENOMQLServices.execCreateCommand(_context, "delete set $1", Arrays.asList("historySet_" + uniqueIdSet));
      }
      // Members are matched back through the type/name/revision key; a member with no matching key
      // is ignored.
      members.forEach(elt -> {
        JsonObject jsonObject = (JsonObject) elt;
        String typeO = jsonObject.getString(type, empty);
        String nameO = jsonObject.getString(name, empty);
        String revisionO = jsonObject.getString(revision, empty);
        String id = getIdFromTNR(typeO, nameO, revisionO);
        List<HistoryBusinessObject> list = map.get(id);
        if (list != null) {
          JsonObject select = JsonServices.getJsonObject(jsonObject, "selectdata");
          // The label falls back from Title to V_Name to PLM_ExternalID and finally to the object
          // name.
          String nameL = select.getString(LABEL_TITLE, null);
          if (nameL == null) {
            nameL = select.getString(LABEL_VNAME, null);
            if (nameL == null) {
              nameL = select.getString(LABEL_EXTERNALID, null);
              if (nameL == null)
                nameL = nameO;
            }
          }
          String physId = select.getString(idPhys, empty);
          for (Iterator iterator1 = list.iterator(); iterator1.hasNext();) {
            HistoryBusinessObject historyO = (HistoryBusinessObject) iterator1.next();
            historyO.setLabel(nameL);
            historyO.setId(physId);
          }
          // Icons are requested per physical id, so the wrapper keyed by physId carries every
          // history object of that member.
          ObjectWrapperHistory wo = new ObjectWrapperHistory(typeO, list, select);
          info4icons.put(physId, wo);

        }
      });
      java.util.Map<String, Icon> responseIcon = ENOResourcesServices.getIcons(_context, info4icons, ENONavUtils.ElementType.BUSINESSOBJECT, ENOResourcesServices.IconSizeBase.SMALL, opts);
      if (responseIcon != null) {
        responseIcon.forEach((id, icon) -> {
          ObjectWrapperHistory wo = info4icons.get(id);
          List<HistoryBusinessObject> listHistory = wo.getHistories();
          if (listHistory != null) {
            listHistory.forEach(historyElt -> {
              // Each icon is copied to the history objects of its physical id, as a small URL
              // built from the serverPath context data.
              historyElt.setIconType(_isODT?"":icon.getSmallUrl(serverPath));
            });
          }
        });
      }
    }

    for (Iterator iterator = listApiHistory.iterator(); iterator.hasNext();) {
      HistoryModel HistoryModelContributors = (HistoryModel) iterator.next();
      rjsons.add(ModelFactory.getHistory(HistoryModelContributors));
    }
    // Time of the last entry read past the page-size check, accepted or not, or 0 if none was
    // read.
    return lastHist;
  }

  
  /**
   * Compute the unique id of an object from its type, name and revision
   *
   */
  private String getIdFromTNR(String type, String name, String revision) {
    // Joins type, name and revision with slashes, e.g. Document, D1 and A give "Document/D1/A";
    // used to match history objects to set members.
    return type + "/" + name + "/" + revision;
  }

  private boolean checkModifyEvent(HistoryModel history) {
    // True only for modify entries whose first description value is in authorizedModify, which
    // holds Title.
    return "modify".equals(history.getEvent()) && history.getDescription().size() > 0 && authorizedModify.contains(history.getDescription().get(0).getValue());
  }

  /*
   * Analyse each history element
   */
  private boolean manageHistoryModel(HistoryModel history, Long startHist, boolean mod) {
    boolean goodVersion = false;
    String etype = history.getEvent();
    // Rejects modify entries not on an allowed attribute and events missing from authorizedEvents;
    // with mod true, every event goes on to the time check.
    if ( ("modify".equals(etype) || !authorizedEventsId.contains(etype)) && !checkModifyEvent(history) && !mod)
      return goodVersion;

    Long timecheck = history.getTime();

    // With a non-zero startHist, entries at or after it are skipped.
    if (startHist != null && startHist != 0 && timecheck >= startHist)
      return goodVersion;

    // Events missing from the table get a null label here, which makes the method return false
    // after parsing.
    history.setEventNls(authorizedEvents.get(etype));

    HistoryBusinessObject newObject = null;

    NameValueList description = history.getDescription();
    JsonObject jsonObject = null;
    // Connect and disconnect yield an object; modify and change name yield info JSON; other events
    // leave info null.
    if ("connect".equals(etype) || "disconnect".equals(etype)) {
      newObject = parseDescriptionConnect(history, description);
    } else if ("modify".equals(etype)) {
      jsonObject = parseDescriptionModify(history, description, true);
    } else if ("change name".equals(etype)) {
      jsonObject = parseDescriptionModify(history, description, false);
    }

    history.setInfo(jsonObject);
    if (newObject != null) {
      List list = history.getObjects();
      list.add(newObject);
    }

    // The bare name, with any "user: " prefix removed, becomes the user id, and its display form
    // becomes the user.
    String user = history.getUser().replace("user: ", "");

    history.setUserId(user);
    history.setUser(getValueOfUser(user));

    // A null label, from an unknown event or a connect or disconnect with an unrecognized
    // relationship, rejects the entry even though it has been fully parsed.
    if (history.getEventNls() == null) {
      return goodVersion;
    }
    history.setTime(timecheck);
    goodVersion = true;
    return goodVersion;
  }

  /*
   * Replace user names
   */
  private String getValueOfUser(String user) {
    String value = user;
    // The current user is shown as the localized enoHistory.you text; others get their full name,
    // and on lookup failure the raw name is kept and the error logged.
    if (_context.getUser().equals(user))
      value = PropertiesServices.getSettingProperty(_context, "enoHistoryAttributes", _context.getLocale(), "enoHistory.you");
    else {
      try {
        value = PersonUtil.getFullName(_context, user);
      } catch (FrameworkException e) {
        _log.log(Level.SEVERE, "catch getValueOfUser", e);
      }
    }
    return value;
  }
  
  /*
   * Extract info of modify event
  */
  private JsonObject parseDescriptionModify(HistoryModel history, NameValueList description, boolean accept) {
    // Every description pair becomes a JSON key; a repeated name replaces the earlier value, as
    // JsonObjectBuilder does.
    JsonObjectBuilder jsonObject = Json.createObjectBuilder();
    for (Iterator iterator = description.iterator(); iterator.hasNext();) {
      NameValue nameValue = (NameValue) iterator.next();
      String value = nameValue.getValue();
      String name = nameValue.getName();
      // For modify, the attribute named by the name entry also gets a translated nameNls key when
      // a translation exists; change name passes accept false and skips this.
      if (accept && "name".equals(name)) {
        Map mapParams = new HashMap<String,String>();
        mapParams.put("key", value);
        String translatedValue = ENOAttributesResourcesServices.getNlsValue(_context, null, SNResourceServices.SNResourceType.ATTRIBUTE, mapParams, null);
        if (translatedValue != null)
          jsonObject.add("nameNls", translatedValue);
      }
      jsonObject.add(name, value);
    }
    return jsonObject.build();
  }

  /*
   * Extract info of connect event
   */
  private HistoryBusinessObject parseDescriptionConnect(HistoryModel history, NameValueList description) {
    String etype = history.getEvent();
    String eTypeNls = history.getEventNls();
    // content is never reassigned, so an object is built on every call, with null fields for
    // missing type, name or revision keys.
    Map content = new HashMap<String,String>();
    HistoryBusinessObject newObject = null;
    if ("connect".equals(etype) || "disconnect".equals(etype)){
    
      for (Iterator iterator = description.iterator(); iterator.hasNext();) {
          NameValue nameValue = (NameValue) iterator.next();
          String value = nameValue.getValue();
          String name = nameValue.getName();
          content.put(name, value);
      }
    
      String direction = (String) content.get("direction");
      String type = (String) content.get("relationship");
      String newEtypeNls = "";
      // Only direction "to" gives a label. Example: connect with Vaulted Objects gives addContent,
      // disconnect with Sub Vaults gives removeFolder; other relationships or directions give
      // none.
      if (ADD_CHILD.equals(direction)) {
        if ("connect".equals(etype)){
          switch (type) {
            case RELATION_SUBFOLDER:
            case RELATION_ROOTSUBFOLDER:
              newEtypeNls = "addFolder";
              break;
            case RELATION_SUBCONTENT:
              newEtypeNls = "addContent";
              break;
            default:
              newEtypeNls = "";
          }
        } else if ("disconnect".equals(etype)){
          switch (type) {
            case RELATION_SUBFOLDER:
            case RELATION_ROOTSUBFOLDER:
              newEtypeNls = "removeFolder";
              break;
            case RELATION_SUBCONTENT:
              newEtypeNls = "removeContent";
              break;
            default:
              newEtypeNls = "";
          }
        }
      }
      // An empty label becomes null so manageHistoryModel rejects the entry.
      if ("".equals(newEtypeNls))
        newEtypeNls = null;
      eTypeNls = newEtypeNls;
    }
    if (content!=null){
      newObject = new HistoryBusinessObject();
      newObject.setType((String) content.get("type"));
      newObject.setName((String) content.get("name"));
      newObject.setRevision((String) content.get("revision"));
    }
    // Overwrites the label manageHistoryModel took from authorizedEvents, which is empty for
    // connect and disconnect.
    history.setEventNls(eTypeNls);
    return newObject;
  }

  /**
   * Get business id from TNR
   *
   * @param type:     type of business object
   * @param name:     name of business object
   * @param revision: revision of business object
   * @return id of object
   */
  private String getBusIdFromTNR(String type, String name, String revision) {
    // Get Business Object from TNR
    String id = null;
    String idPhys = null;
    // Looks up one object by type, name and revision and selects its id.
    String mql = "temp query bus $1 $2 $3 select $4";

    List listeArg = new ArrayList<String>();
    listeArg.add(type);
    listeArg.add(name);
    listeArg.add(revision);
    listeArg.add("id");

    try {
      // Execute mql command
      String resultBus = ENOMQLServices.execCreateCommand(_context, mql, listeArg);
      // The result is read as text: the second line, with "id = " removed, is the id; fewer than
      // two lines or an exception gives null, and exceptions are logged.
      String[] tabResult = resultBus.split("\n");
      if (tabResult.length > 1) {
        idPhys = tabResult[1].replace("id = ", "").trim();
      }
    } catch (Exception e) {
      _log.log(Level.SEVERE, "catch getBusIdFromTNR", e);
    }
    return idPhys;
  }

}
