package com.bririvel.contacts.connection;

import com.bririvel.contacts.MyApplication;
import com.bririvel.contacts.R;
import com.bririvel.contacts.database.BririvelDevice;
import com.bririvel.contacts.database.DAO;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import timber.log.Timber;

/**
 * Reads the phone list, one element per base station:
 * {@code <phones><phone productName="..." localIP="..." mac="..."/></phones>}.
 * An empty or broken list is asked for again until the scan's counter reaches its maximum; then
 * the start screen is told, with whatever was found.
 */
public class XmlHandler implements Runnable {
    public InputStream inputStream;

    @Override
    public void run() {
        ArrayList<BririvelDevice> devices = new ArrayList<>();
        try {
            NodeList phones = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream).getElementsByTagName("phone");
            for (int i = 0; i < phones.getLength(); i++) {
                Element phone = (Element) phones.item(i);
                BririvelDevice device = new BririvelDevice();
                device.productName = phone.getAttribute("productName");
                device.localIP = phone.getAttribute("localIP");
                device.mac = phone.getAttribute("mac");
                devices.add(device);
            }
            inputStream.close();
        } catch (Exception e) {
            Timber.w("Phone list not read: " + e);
        }
        if (devices.isEmpty() && PostHandler.getInstance().bririvelDevicesCounter
                < MyApplication.getAppContext().getResources().getInteger(R.integer.kBririvelDevicesCounterMax)) {
            PostHandler.getInstance().bririvelDevices();
        } else {
            DAO.getInstance().devices = devices;
            DAO.getInstance().notify(DAO.getInstance().connectetPhoneObservable, true);
        }
    }
}
