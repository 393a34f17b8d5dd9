package com.branerix.go.models;

import java.io.Serializable;

/**
 * The "axes" part of a graph description; nothing reads its contents.
 */
public class GraphAxesLabels implements Serializable {
}
