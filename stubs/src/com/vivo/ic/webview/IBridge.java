// Stands for the vivo web view SDK's bridge between a page and the app.
package com.vivo.ic.webview;

public interface IBridge {
}
