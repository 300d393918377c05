// Stand-in for outside code that no package registry serves: only what this project calls (see the class comment).
package com.sun.jndi.nis;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.spi.InitialContextFactory;

/**
 * Stand-in for the JNDI NIS service provider (com.sun.jndi.nis, not in current JDKs), which
 * NISAuthGroups and JNDIAuthentication name by default as java.naming.factory.initial. It serves
 * the NIS maps from plain files instead of an NIS server: java.naming.provider.url names a
 * directory (file: URL or path; empty means /etc, the files NIS maps are usually made from), and
 * the map "system/passwd.byname" is the file "passwd" there, one entry a line in /etc/passwd or
 * /etc/group format, keyed by its first field. It only reads: list and listBindings of a map (the
 * bound object is the entry line) and getAttributes of "map/key", named as in RFC 2307 (passwd:
 * uid userPassword uidNumber gidNumber gecos homeDirectory loginShell; group: cn userPassword
 * gidNumber memberUid, one value a member; userPassword is the bytes of "{crypt}" + field).
 * Entries of other maps have their whole line as nisMapEntry.
 */
public class NISCtxFactory implements InitialContextFactory {

    private static final String[] PASSWD = {"uid", "userPassword", "uidNumber", "gidNumber", "gecos",
                                            "homeDirectory", "loginShell"};
    private static final String[] GROUP = {"cn", "userPassword", "gidNumber", "memberUid"};

    public Context getInitialContext(Hashtable<?, ?> env) throws NamingException {
        Object url = env.get(Context.PROVIDER_URL);
        String dir = (url == null || url.toString().length() == 0) ? "/etc" : url.toString();
        File maps = dir.startsWith("file:") ? new File(URI.create(dir)) : new File(dir);
        Hashtable<?, ?> environment = new Hashtable<>(env);
        return (Context) Proxy.newProxyInstance(NISCtxFactory.class.getClassLoader(),
            new Class<?>[] {DirContext.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "list": case "listBindings": return list(maps, args[0].toString(), method.getName());
                    case "getAttributes": return attributes(maps, args[0].toString());
                    case "getEnvironment": return environment;
                    case "close": return null;
                    case "hashCode": return System.identityHashCode(proxy);
                    case "equals": return proxy == args[0];
                    case "toString": return "NIS maps in " + maps;
                    default: throw new OperationNotSupportedException(method.getName());
                }
            });
    }

    /** The entries of a map: "name/key" with the leading "system/" dropped, as {map file, key}. */
    private static String[] split(String name) {
        if (name.startsWith("system/")) {
            name = name.substring(7);
        }
        int slash = name.indexOf('/');
        String map = slash < 0 ? name : name.substring(0, slash);
        int dot = map.indexOf('.');
        return new String[] {dot < 0 ? map : map.substring(0, dot), slash < 0 ? null : name.substring(slash + 1)};
    }

    private static List<String> read(File maps, String file) throws NamingException {
        List<String> lines = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(maps, file).toPath())) {
                if (line.trim().length() > 0 && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            throw new NameNotFoundException("no NIS map " + file + " in " + maps);
        }
        return lines;
    }

    private static String key(String line) {
        return line.split("[:\\s]", 2)[0];
    }

    private static NamingEnumeration<?> list(File maps, String name, String how) throws NamingException {
        List<Object> entries = new ArrayList<>();
        for (String line : read(maps, split(name)[0])) {
            entries.add(how.equals("list") ? new NameClassPair(key(line), String.class.getName())
                                           : new Binding(key(line), line));
        }
        Iterator<Object> it = entries.iterator();
        return new NamingEnumeration<Object>() {
            public boolean hasMore() { return it.hasNext(); }
            public Object next() { return it.next(); }
            public boolean hasMoreElements() { return it.hasNext(); }
            public Object nextElement() { return it.next(); }
            public void close() { }
        };
    }

    private static BasicAttributes attributes(File maps, String name) throws NamingException {
        String[] mapKey = split(name);
        for (String line : read(maps, mapKey[0])) {
            if (!key(line).equals(mapKey[1])) {
                continue;
            }
            String[] ids = mapKey[0].equals("passwd") ? PASSWD : mapKey[0].equals("group") ? GROUP : null;
            BasicAttributes attrs = new BasicAttributes();
            if (ids == null) {
                attrs.put("nisMapEntry", line);
                return attrs;
            }
            String[] fields = line.split(":", -1);
            for (int i = 0; i < ids.length && i < fields.length; i++) {
                if (ids[i].equals("userPassword")) {
                    attrs.put(ids[i], ("{crypt}" + fields[i]).getBytes());
                } else if (ids[i].equals("memberUid")) {
                    BasicAttribute members = new BasicAttribute(ids[i]);
                    for (String member : fields[i].split(",")) {
                        if (member.length() > 0) {
                            members.add(member);
                        }
                    }
                    if (members.size() > 0) {
                        attrs.put(members);
                    }
                } else {
                    attrs.put(ids[i], fields[i]);
                }
            }
            return attrs;
        }
        throw new NameNotFoundException(name);
    }
}
