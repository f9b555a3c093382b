package com.galritec.ddm.controller;

import java.io.IOException;
import java.io.InputStream;

import javax.activation.FileDataSource;

//In order to only retrieving one inputstream no matter how many time getInputStream() invokes
public class SingletoneFileDataSource extends FileDataSource {
    public SingletoneFileDataSource(String name) {
        super(name);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (is == null) {
            is = super.getInputStream();
        }
        return is;
    }

    InputStream is = null;
}
