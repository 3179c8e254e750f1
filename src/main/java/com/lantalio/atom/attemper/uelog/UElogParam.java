package com.lantalio.atom.attemper.uelog;

import java.io.Serializable;

/**
 * Body of a UE log upload: the behaviour log lines.
 */
public class UElogParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String behaviors;
}
