package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The model set handed to GUI clients: the models serialized and gzip-compressed once, with the
 * key (creation time in ms) that tells a client whether its copy is current.
 */
public class CompressedModelSet implements Serializable {

    private static final long serialVersionUID = -5060123871650591043L;

    private final long key;
    private final byte[] data;

    /**
     * @throws IOException when a model cannot be serialized
     */
    public CompressedModelSet(long key, KqiModelValue[] models) throws IOException {
        this.key = key;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
            out.writeObject(models);
        }
        this.data = bytes.toByteArray();
    }

    public long getKey() {
        return key;
    }

    /**
     * @return the models, decompressed
     */
    public KqiModelValue[] getModels() throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(data)))) {
            return (KqiModelValue[]) in.readObject();
        }
    }
}
