package com.callavel.hzyjkd.netWork;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

/**
 * This class allows HttpCookie to be serialized, field by field, so that it
 * can be stored on disk.
 */
class DiskHttpCookie implements Serializable {
    private static final long serialVersionUID = -6370968478600008500L;
    private final transient HttpCookie mCookie;

    private transient HttpCookie mClientCookie;

    /**
     * Construct a {@code DiskHttpCookie} object. It wraps a {@code HttpCookie}
     * in order to serialize the cookie.
     *
     * @param cookie the original {@code HttpCookie} object to be wrapped.
     */
    DiskHttpCookie(HttpCookie cookie) {
        mCookie = cookie;
    }

    /**
     * Returns the deserialized cookie if there is one, otherwise the wrapped
     * {@code HttpCookie} object.
     *
     * @return the cookie.
     */
    HttpCookie getCookie() {
        return this.mClientCookie != null ? this.mClientCookie : this.mCookie;
    }

    /**
     * Serialization method. Writes the fields of the wrapped cookie.
     *
     * @param out The ObjectOutputStream to write to.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.mCookie.getName());
        out.writeObject(this.mCookie.getValue());
        out.writeObject(this.mCookie.getComment());
        out.writeObject(this.mCookie.getCommentURL());
        out.writeObject(this.mCookie.getDomain());
        out.writeLong(this.mCookie.getMaxAge());
        out.writeObject(this.mCookie.getPath());
        out.writeObject(this.mCookie.getPortlist());
        out.writeBoolean(this.mCookie.getSecure());
        out.writeBoolean(this.mCookie.getDiscard());
        out.writeInt(this.mCookie.getVersion());
    }

    /**
     * Deserialization method.
     *
     * @param in The ObjectInputStream to read from.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();

        this.mClientCookie = new HttpCookie(name, value);

        this.mClientCookie.setComment((String) in.readObject());
        this.mClientCookie.setCommentURL((String) in.readObject());
        this.mClientCookie.setDomain((String) in.readObject());
        this.mClientCookie.setMaxAge(in.readLong());
        this.mClientCookie.setPath((String) in.readObject());
        this.mClientCookie.setPortlist((String) in.readObject());
        this.mClientCookie.setSecure(in.readBoolean());
        this.mClientCookie.setDiscard(in.readBoolean());
        this.mClientCookie.setVersion(in.readInt());
    }
}
