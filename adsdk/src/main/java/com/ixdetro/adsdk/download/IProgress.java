/*
 * Callbacks reporting a download's start, progress, saved file path and failure.
 */
package com.ixdetro.adsdk.download;

public interface IProgress
{
    void start();

    void update(int progress);

    void success(String path);

    void error();
}
