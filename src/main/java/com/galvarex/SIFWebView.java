/*
 * Lets native code drive a MabWebView through LoadPage, ShowPage, ClosePage and Destroy. Each of
 * these queues its work on the UI thread, where the page is created, shown, hidden and dropped.
 * The page reports its events through the listener methods, and each one is forwarded to the
 * render thread with the handle thiz. Calls made from one non-UI thread therefore reach the page
 * in the order they were made.
 */
package com.galvarex;

public class SIFWebView implements MabWebView.MabWebViewListener {
    private long thiz;
    private UnityPlayerGalvaRexActivity activity;
    /**
     * Null until the first LoadPage's UI-thread runnable has run; changed only on the UI thread.
     */
    private MabWebView page;

    public SIFWebView( long thiz ) {
        this.thiz = thiz;
        activity = UnityPlayerGalvaRexActivity.getInstance();
        page = null;
    }

    public void Destroy() {
        // The page is hidden and dropped on the UI thread, after any creation already queued there.
        // Once that has run, LoadPage builds a new page. Callbacks still queued pass 0 as thiz.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( page != null ) {
                    page.hide();
                }
                page = null;
            }
        });
        // Zeroed at once on the calling thread, before the queued hide has run.
        thiz = 0;
    }

    public void LoadPage(final String online_url, final String offline_url, final boolean load_cache ) {
        MabLog.msg("SIFWebView.LoadPage(" + online_url + ")");
        // page is read on the calling thread, so a page still queued for creation looks absent
        // here. The creation branch is then taken again, and its own null check prevents a second
        // page.
        if( page != null ) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // load() when load_cache is true, reload() otherwise. The URLs passed to later
                    // calls are not used; the page keeps the ones it was built with.
                    if( load_cache ) {
                        page.load();
                    } else {
                        page.reload();
                    }
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first call only constructs the page. load_cache is ignored here, and
                    // nothing is shown until ShowPage. A second call queued before this one ran
                    // keeps the page that is already built.
                    if( page == null ) {
                        // Passing this as listener routes the page's events to OnLoaded, OnError,
                        // OnClicked and OnClosed.
                        page = new MabWebView( online_url, offline_url, SIFWebView.this );
                    }
                }
            });
        }
    }

    @Override
    public void OnLoaded() {
        // thiz is read when the runnable runs on the render thread, not when the event arrives.
        activity.runOnRenderThread(new Runnable() {
            @Override
            public void run() {
                nativeWebViewOnLoaded( thiz );
            }
        });

    }

    @Override
    public void OnError() {
        activity.runOnRenderThread(new Runnable() {
            @Override
            public void run() {
                nativeWebViewOnError( thiz );
            }
        });
    }

    @Override
    public void OnClicked() {
        activity.runOnRenderThread(new Runnable() {
            @Override
            public void run() {
                nativeWebViewOnClicked( thiz );
            }
        });
    }

    @Override
    public void OnClosed() {
        activity.runOnRenderThread(new Runnable() {
            @Override
            public void run() {
                nativeWebViewOnClosed( thiz );
            }
        });
    }

    public void ShowPage() {
        MabLog.msg("SIFWebView.ShowPage");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A ShowPage queued before LoadPage's creation runnable has run finds no page,
                // logs an error and shows nothing.
                if( page == null ) {
                    MabLog.err("Page doesn't exist!");
                } else {
                    page.show();
                }
            }
        });
    }

    public void ClosePage() {
        MabLog.msg("SIFWebView.ClosePage");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( page == null ) {
                    MabLog.err("Page doesn't exist!");
                } else {
                    // The page is only hidden, not dropped, so ShowPage can show it again and a
                    // later LoadPage reloads it.
                    page.hide();    
                }
            }
        });
    }

    /**
     * Each native callback receives the handle, which is 0 once Destroy has run.
     */
    private native void nativeWebViewOnLoaded( long thiz );
    private native void nativeWebViewOnError( long thiz );
    private native void nativeWebViewOnClicked( long thiz );
    private native void nativeWebViewOnClosed( long thiz );
}
