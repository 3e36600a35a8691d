/*
 * Stand-in for the platform's memcached client, which is not published. It reads an XML file of
 * named proxies, each with its memcached servers:
 *   <memcache><proxy name="user" servers="127.0.0.1:11211"/></memcache>
 * and hands out one BaseProxy per name, backed by spymemcached.
 */
package com.calvatro.cache;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.MemcachedClient;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MemcacheExtend {

    private static final Map<String, MemcacheExtend> INSTANCES = new HashMap<>();

    private final Map<String, String> servers = new HashMap<>();

    private final Map<String, BaseProxy> proxies = new HashMap<>();

    private MemcacheExtend(File file) {
        try {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getElementsByTagName("proxy");
            for (int i = 0; i < list.getLength(); i++) {
                Element proxy = (Element) list.item(i);
                servers.put(proxy.getAttribute("name"), proxy.getAttribute("servers"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /**
     * @param location "file:" followed by the XML file's path
     */
    public static synchronized MemcacheExtend getInstance(String location) {
        return INSTANCES.computeIfAbsent(location, l -> new MemcacheExtend(new File(l.substring("file:".length()))));
    }

    /**
     * The proxy of that name, or null when the file defines none.
     */
    public synchronized BaseProxy getProxy(String name) {
        String address = servers.get(name);
        if (address == null) {
            return null;
        }
        return proxies.computeIfAbsent(name, n -> {
            try {
                return new BaseProxy(new MemcachedClient(AddrUtil.getAddresses(address)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
