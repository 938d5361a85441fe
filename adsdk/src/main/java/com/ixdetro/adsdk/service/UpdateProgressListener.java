/*
 * Callbacks for a task's start, its integer progress, its success and its error.
 */
package com.ixdetro.adsdk.service;

public interface UpdateProgressListener {
    void start();
    void update(int progress);
    void success();
    void error();
}
