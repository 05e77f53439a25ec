package com.bririvel.contacts.database;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.databinding.ObservableBoolean;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

import com.bririvel.contacts.MyApplication;
import com.bririvel.contacts.R;
import com.bririvel.contacts.connection.PIN_RESULT;
import com.bririvel.contacts.connection.PostHandler;
import com.bririvel.contacts.connection.USER_REQUEST;
import com.bririvel.contacts.view.GUI;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lazily created singleton that holds the app's data: the base stations, the connected one and
 * its handsets, the phone's contacts and groups, the state of a transfer and the last failure.
 * It reads the base station's pages and keeps the user's choices in GUI's preferences.
 * <p>
 * The pages give their values as {@code <span id="NAME">value</span>}; the handsets page lists
 * {@code <tr class="handset" data-number="N"><td class="name">..</td><td class="name2">..</td></tr>}
 * inside {@code <table id="handsets">}.
 */
public class DAO {
    private static DAO instance;

    private static final String SHOW_CONNECT_PHONE_POP_UP = "showConnectPhonePopUp";
    private static final String SHOW_LOCATION_POP_UP = "showLocationPopUp";
    private static final String PIN = "pin_";
    private static final String CONTACT = "contact_";
    private static final String GROUP = "group_";
    private static final String IMPRINT_FILE = "imprint.html";
    /**
     * From this firmware on, the handsets page has second names and the devices status page the
     * connection state of each handset.
     */
    private static final int NEW_FIRMWARE_VERSION = 250;
    private static final Pattern HANDSET = Pattern.compile(
            "<tr class=\"handset\" data-number=\"(\\d+)\"><td class=\"name\">(.*?)</td><td class=\"name2\">(.*?)</td></tr>");

    public List<BririvelDevice> devices = new ArrayList<>();
    public BririvelDevice conntecedDevice;
    public ArrayList<BririvelHandset> bririvelHandsets = new ArrayList<>();
    public ArrayList<BririvelContact> bririvelContacts = new ArrayList<>();
    /**
     * Group 0, all contacts, comes first.
     */
    public ArrayList<BririvelGroup> bririvelGroups = new ArrayList<>();
    public ArrayList<BririvelGroup> bririvelGroupsSelected = new ArrayList<>();
    /**
     * Transferred and total vCards of the current handset; -99 in the last place ends the
     * transfer.
     */
    public int[] transferStatus = {-1, -1, -1};
    public boolean transferIsPossible = true;
    public USER_REQUEST userRequestError;
    public String titleError = "";
    public String messageError = "";
    public List<String> cookies;
    /**
     * The last IP typed by hand.
     */
    public String ip = "";
    public boolean simpleContacts = true;
    public boolean orderBririvelContactsFamilyName = false;
    /**
     * From the dial plan: numbers with this country code are sent in national form.
     */
    public String countryCode = "";
    public String nationalPrefix = "";
    public PopUpInformation popUpInformation = new PopUpInformation();

    public ObservableBoolean connectetPhoneObservable = new ObservableBoolean();
    public ObservableBoolean moreThanOneHandsetsObservable = new ObservableBoolean();
    public ObservableBoolean updateHandsetsObservable = new ObservableBoolean();
    public ObservableBoolean newTransferStatus = new ObservableBoolean();

    public static synchronized DAO getInstance() {
        if (instance == null) {
            instance = new DAO();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return GUI.getInstance().sharedPreferences;
    }

    private Context context() {
        return MyApplication.getAppContext();
    }

    /**
     * Sets the value and tells the callbacks, also when the value stays the same.
     */
    public void notify(ObservableBoolean observable, boolean value) {
        if (observable.get() == value) {
            observable.notifyChange();
        } else {
            observable.set(value);
        }
    }

    // ***************************** Pages of the base station *********************************

    public String bufferReaderToString(BufferedReader bufferedReader) throws IOException {
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            text.append(line).append('\n');
        }
        return text.toString();
    }

    /**
     * The value of the page's element with this id, or null.
     */
    private static String value(String html, String id) {
        Matcher matcher = Pattern.compile("<span id=\"" + id + "\">(.*?)</span>", Pattern.DOTALL).matcher(html);
        return matcher.find() ? matcher.group(1).trim() : null;
    }

    public boolean extractModelAndFamilyFromHTML(String html) {
        String model = value(html, "model");
        String family = value(html, "family");
        if (model == null || family == null) {
            return false;
        }
        conntecedDevice.model = model;
        conntecedDevice.family = family;
        return true;
    }

    /**
     * The PIN_RESULT number of the page's error; a page without one is pinOK.
     */
    public int extractErrorFromLoginHTML(String html) {
        String error = value(html, "error");
        if (error == null) {
            return PIN_RESULT.pinOK.getNumericType();
        }
        try {
            return Integer.parseInt(error);
        } catch (NumberFormatException e) {
            return PIN_RESULT.errorUnknown.getNumericType();
        }
    }

    /**
     * Fills bririvelHandsets from the handsets page and returns their count, or -1 for a page
     * without the handsets table.
     */
    public int extractHandsetsFromHTML(String html) {
        if (!html.contains("<table id=\"handsets\">")) {
            return -1;
        }
        ArrayList<BririvelHandset> handsets = new ArrayList<>();
        Matcher matcher = HANDSET.matcher(html);
        while (matcher.find()) {
            BririvelHandset handset = new BririvelHandset();
            handset.number = Integer.parseInt(matcher.group(1));
            handset.name = matcher.group(2);
            handset.name2 = matcher.group(3);
            handsets.add(handset);
        }
        bririvelHandsets = handsets;
        return handsets.size();
    }

    public void extractAreaCodesFromHTML(String html) {
        String code = value(html, "countryCode");
        String prefix = value(html, "nationalPrefix");
        countryCode = code == null ? "" : code;
        nationalPrefix = prefix == null ? "" : prefix;
    }

    /**
     * The numbers of the devices status: first 1 once the base station has them, then one per
     * handset, 1 for connected. Empty for a page without them.
     */
    public ArrayList<Integer> extractHandsetStatusFromHtml(String html) {
        ArrayList<Integer> result = new ArrayList<>();
        String status = value(html, "status");
        if (status != null) {
            try {
                for (String number : status.split(",")) {
                    result.add(Integer.parseInt(number.trim()));
                }
            } catch (NumberFormatException e) {
                result.clear();
            }
        }
        return result;
    }

    public void setHandsetStatus(ArrayList<Integer> result) {
        for (int i = 1; i < result.size() && i <= bririvelHandsets.size(); i++) {
            bririvelHandsets.get(i - 1).connected = result.get(i) == 1;
        }
    }

    /**
     * The firmware version from the Server header, "name/2.60" giving 260; 0 without one.
     */
    public int versionNummer(String server) {
        Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)").matcher(server == null ? "" : server);
        return matcher.find() ? Integer.parseInt(matcher.group(1)) * 100 + Integer.parseInt(matcher.group(2)) : 0;
    }

    public boolean newFirmwareVersion() {
        return conntecedDevice != null && conntecedDevice.firmwareVersion >= NEW_FIRMWARE_VERSION;
    }

    /**
     * The state of the transfer status page: 0 running, 16 phone book deleted, 18 vCards taken,
     * or one of the kStatus integers; -1 for a page without it.
     */
    public int statusFromHtml(String html) {
        try {
            return Integer.parseInt(value(html, "status"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int[] transferStatusFromHTML(String html) {
        return counts(value(html, "progress"));
    }

    public int[] finalStatusFromHTML(String html) {
        return counts(value(html, "result"));
    }

    /**
     * "taken/total" as {taken, total, 0}; a total of -1 where the page has none.
     */
    private int[] counts(String text) {
        int[] counts = {0, -1, 0};
        if (text != null && text.matches("\\d+/\\d+")) {
            String[] numbers = text.split("/");
            counts[0] = Integer.parseInt(numbers[0]);
            counts[1] = Integer.parseInt(numbers[1]);
        }
        return counts;
    }

    /**
     * The telephony page of the handset that PostHandler.selectedHandsetNumber points at; handset
     * 0 while none is chosen.
     */
    public String baseTelephonyCommand() {
        ArrayList<BririvelHandset> handsets = getSelectedHandsets();
        int handset = PostHandler.getInstance().selectedHandsetNumber;
        return context().getString(R.string.kDeviceURLTelephony, handset < handsets.size() ? handsets.get(handset).number : 0);
    }

    public String getboundary() {
        return "----ContactsPushBoundary7d93b2c1";
    }

    // ***************************** Devices and PIN *********************************

    public void createNewConnectedBririvelDevice(String ip) {
        conntecedDevice = new BririvelDevice();
        conntecedDevice.localIP = ip;
    }

    public boolean isIpInStringValid(String text) {
        return text.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    public boolean isPinInStringValid(String text) {
        return text.matches("\\d{4}");
    }

    public void savePin(BririvelDevice device) {
        preferences().edit().putString(PIN + device.localIP, device.pin).apply();
    }

    public String savedPin(BririvelDevice device) {
        return preferences().getString(PIN + device.localIP, null);
    }

    public ArrayList<BririvelHandset> getSelectedHandsets() {
        ArrayList<BririvelHandset> selected = new ArrayList<>();
        for (BririvelHandset handset : bririvelHandsets) {
            if (handset.selected) {
                selected.add(handset);
            }
        }
        return selected;
    }

    // ***************************** Contacts and groups *********************************

    private static String text(Cursor cursor, String column) {
        String text = cursor.getString(cursor.getColumnIndex(column));
        return text == null ? "" : text;
    }

    /**
     * Reads the phone's groups and its contacts that have a phone number, with the choices kept
     * from before.
     */
    public void getAllContacts() {
        ContentResolver resolver = context().getContentResolver();
        ArrayList<BririvelGroup> groups = new ArrayList<>();
        groups.add(new BririvelGroup(0, context().getString(R.string.kGRall)));
        Cursor cursor = resolver.query(Groups.CONTENT_URI, new String[]{Groups._ID, Groups.TITLE}, Groups.DELETED + " = ?", new String[]{"0"}, Groups.TITLE);
        while (cursor != null && cursor.moveToNext()) {
            groups.add(new BririvelGroup(cursor.getLong(0), cursor.getString(1)));
        }
        if (cursor != null) {
            cursor.close();
        }
        for (BririvelGroup group : groups) {
            group.selected = preferences().getBoolean(GROUP + group.id, true);
        }

        LinkedHashMap<Long, BririvelContact> contacts = new LinkedHashMap<>();
        cursor = resolver.query(Data.CONTENT_URI,
                new String[]{Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA6},
                Data.MIMETYPE + " IN (?, ?, ?)",
                new String[]{StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, GroupMembership.CONTENT_ITEM_TYPE}, null);
        while (cursor != null && cursor.moveToNext()) {
            long id = cursor.getLong(0);
            BririvelContact contact = contacts.get(id);
            if (contact == null) {
                contact = new BririvelContact();
                contact.id = id;
                contact.selected = preferences().getBoolean(CONTACT + id, false);
                contacts.put(id, contact);
            }
            String mimeType = cursor.getString(1);
            if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                contact.prefix = text(cursor, StructuredName.PREFIX);
                contact.firstName = text(cursor, StructuredName.GIVEN_NAME);
                contact.familyName = text(cursor, StructuredName.FAMILY_NAME);
                contact.suffix = text(cursor, StructuredName.SUFFIX);
            } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                contact.numbers.add(text(cursor, Phone.NUMBER));
                contact.types.add(cursor.getInt(cursor.getColumnIndex(Phone.TYPE)));
            } else {
                contact.groups.add(cursor.getLong(cursor.getColumnIndex(GroupMembership.GROUP_ROW_ID)));
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        bririvelContacts = new ArrayList<>();
        for (BririvelContact contact : contacts.values()) {
            if (!contact.numbers.isEmpty()) {
                bririvelContacts.add(contact);
            }
        }
        bririvelGroups = groups;
        getAllSelectedGroups();
    }

    /**
     * The selected contacts among those of the chosen groups.
     */
    public ArrayList<BririvelContact> getSelectedContacts() {
        ArrayList<BririvelContact> selected = new ArrayList<>();
        for (BririvelContact contact : getFilterBririvelContacts("")) {
            if (contact.selected) {
                selected.add(contact);
            }
        }
        return selected;
    }

    /**
     * The contacts of the chosen groups (all with group 0) whose name holds the filter text, in
     * the current order. An empty filter holds every name.
     */
    public ArrayList<BririvelContact> getFilterBririvelContacts(String filter) {
        boolean allGroups = bririvelGroups.isEmpty() || bririvelGroups.get(0).selected;
        String text = filter.toLowerCase();
        ArrayList<BririvelContact> filtered = new ArrayList<>();
        for (BririvelContact contact : bririvelContacts) {
            boolean inGroup = allGroups;
            for (BririvelGroup group : bririvelGroups) {
                inGroup |= group.selected && contact.groups.contains(group.id);
            }
            String name = (contact.prefix + " " + contact.firstName + " " + contact.familyName + " " + contact.suffix).toLowerCase();
            if (inGroup && name.contains(text)) {
                filtered.add(contact);
            }
        }
        return filtered;
    }

    /**
     * Prefix, family name, first name and suffix of the contact at position.
     */
    public String[] getBririvelContactsNames(int position, ArrayList<BririvelContact> contacts) {
        BririvelContact contact = contacts.get(position);
        return new String[]{contact.prefix, contact.familyName, contact.firstName, contact.suffix};
    }

    /**
     * Sorts by family name when the flag is set, by first name otherwise, and switches the flag,
     * so the next call sorts the other way.
     */
    public void orderBririvelContactsName() {
        final boolean byFamilyName = orderBririvelContactsFamilyName;
        Collections.sort(bririvelContacts, new Comparator<BririvelContact>() {
            @Override
            public int compare(BririvelContact a, BririvelContact b) {
                String first = byFamilyName ? a.familyName + " " + a.firstName : a.firstName + " " + a.familyName;
                String second = byFamilyName ? b.familyName + " " + b.firstName : b.firstName + " " + b.familyName;
                return first.compareToIgnoreCase(second);
            }
        });
        orderBririvelContactsFamilyName = !orderBririvelContactsFamilyName;
    }

    public ArrayList<BririvelGroup> getAllSelectedGroups() {
        bririvelGroupsSelected = new ArrayList<>();
        for (BririvelGroup group : bririvelGroups) {
            if (group.selected) {
                bririvelGroupsSelected.add(group);
            }
        }
        return bririvelGroupsSelected;
    }

    public void saveBririvelContact(BririvelContact contact) {
        saveBririvelContacts(Collections.singletonList(contact));
    }

    /** Saves the choices in one edit, so a change of many is written once. */
    public void saveBririvelContacts(List<BririvelContact> contacts) {
        SharedPreferences.Editor editor = preferences().edit();
        for (BririvelContact contact : contacts) {
            editor.putBoolean(CONTACT + contact.id, contact.selected);
        }
        editor.apply();
    }

    public void saveBririvelGroup(BririvelGroup group) {
        saveBririvelGroups(Collections.singletonList(group));
    }

    /** Saves the choices in one edit, so a change of many is written once. */
    public void saveBririvelGroups(List<BririvelGroup> groups) {
        SharedPreferences.Editor editor = preferences().edit();
        for (BririvelGroup group : groups) {
            editor.putBoolean(GROUP + group.id, group.selected);
        }
        editor.apply();
    }

    // ***************************** vCards *********************************

    /**
     * One vCard per selected contact: its name parts and its first number with simpleContacts,
     * all its numbers otherwise.
     */
    public String getVCards() {
        StringBuilder vCards = new StringBuilder();
        for (BririvelContact contact : getSelectedContacts()) {
            vCards.append("BEGIN:VCARD\r\nVERSION:2.1\r\nN:").append(contact.familyName).append(';').append(contact.firstName)
                    .append(";;").append(contact.prefix).append(';').append(contact.suffix).append("\r\n");
            for (int i = 0; i < (simpleContacts ? 1 : contact.numbers.size()); i++) {
                vCards.append("TEL;").append(vCardType(contact.types.get(i))).append(':')
                        .append(nationalNumber(contact.numbers.get(i))).append("\r\n");
            }
            vCards.append("END:VCARD\r\n");
        }
        return vCards.toString();
    }

    private static String vCardType(int type) {
        switch (type) {
            case Phone.TYPE_HOME:
                return "HOME";
            case Phone.TYPE_MOBILE:
                return "CELL";
            case Phone.TYPE_WORK:
                return "WORK";
            default:
                return "VOICE";
        }
    }

    /**
     * The number's digits; in international form with the base station's own country code, the
     * national form with its national prefix.
     */
    private String nationalNumber(String number) {
        String digits = number.replaceAll("[^+0-9]", "");
        for (String international : new String[]{"+" + countryCode, "00" + countryCode}) {
            if (!countryCode.isEmpty() && digits.startsWith(international)) {
                return nationalPrefix + digits.substring(international.length());
            }
        }
        return digits;
    }

    // ***************************** Settings *********************************

    public boolean getShowConnectPhonePopUp() {
        return preferences().getBoolean(SHOW_CONNECT_PHONE_POP_UP, true);
    }

    public void setShowConnectPhonePopUp() {
        setShowConnectPhonePopUp(false);
    }

    public void setShowConnectPhonePopUp(boolean show) {
        preferences().edit().putBoolean(SHOW_CONNECT_PHONE_POP_UP, show).apply();
    }

    public boolean getShowLocationPopUp() {
        return preferences().getBoolean(SHOW_LOCATION_POP_UP, true);
    }

    public void setShowLocationPopUp() {
        preferences().edit().putBoolean(SHOW_LOCATION_POP_UP, false).apply();
    }

    // ***************************** Errors and imprint *********************************

    public void deleteError() {
        userRequestError = null;
        titleError = "";
        messageError = "";
    }

    public void writeToFile(String html) {
        try (FileOutputStream out = context().openFileOutput(IMPRINT_FILE, Context.MODE_PRIVATE)) {
            out.write(html.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The kept imprint page, or an empty text before the first download.
     */
    public String readFromFile() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context().openFileInput(IMPRINT_FILE), StandardCharsets.UTF_8))) {
            return bufferReaderToString(reader);
        } catch (IOException e) {
            return "";
        }
    }
}
