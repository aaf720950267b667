/*
 * Keeps one shared set of app services, reached through getInstance and built by init. Holder
 * creates the instance when it is first loaded, which happens on the first getInstance call. init
 * builds everything once: a ContextHelper feeds an ImageLoader, and that one loader is both the
 * image cache and the input of the network client. The request dispatcher is then built from the
 * theme resolver and that cache. Every getter returns null until init has run with a non-null
 * Context.
 */
package app.components;

import android.content.Context;

import request.RequestDispatcher;
import request.RequestHandler;

import config.ConfigStore;

import theme.ThemeResolver;

import service.ImageCache;
import service.ImageLoader;
import service.LoggerFacade;
import service.TaskExecutor;

import network.NetworkClient;
import network.NetworkRequestBuilder;

import helper.ContextHelper;

public final class AppComponents {

  public Context context;

  public NetworkClient networkClient;

  public ConfigStore configStore;

  public ImageCache imageCache;

  public LoggerFacade loggerFacade;

  public ThemeResolver themeResolver;

  public RequestHandler requestHandler;

  public static final class Holder {
    public static AppComponents INSTANCE = new AppComponents();
  }

  public AppComponents() {}

  public static AppComponents getInstance() {
    return Holder.INSTANCE;
  }

  public synchronized void init(Context context) {
    // A null Context is ignored and leaves every component unset, so a later call with a real
    // Context can still do the wiring.
    if (context == null) {
      return;
    }
    // Only the first non-null context wires up the components.
    if (this.context == null) {
      this.context = context;
      ContextHelper contextHelper = new ContextHelper(context);
      ImageLoader imageLoader = new ImageLoader(contextHelper);
      imageCache = imageLoader;
      networkClient =
          new NetworkRequestBuilder(
              imageLoader
          );
      configStore = new ConfigStore();
      loggerFacade = new TaskExecutor();
      themeResolver = new ThemeResolver(context);
      // getImageCache reads the field assigned a few steps earlier, so this must stay after that
      // assignment or the dispatcher would get null. The call re-enters this object's lock, which
      // Java allows.
      requestHandler =
          new RequestDispatcher(
              themeResolver,
              getImageCache()
          );
    }
  }


  public synchronized Context getContext() {
    return context;
  }


  public NetworkClient getNetworkClient() {
    return networkClient;
  }


  public ConfigStore getConfigStore() {
    return configStore;
  }


  public synchronized ImageCache getImageCache() {
    return imageCache;
  }

  public LoggerFacade getLoggerFacade() {
    return loggerFacade;
  }

  public ThemeResolver getThemeResolver() {
    return themeResolver;
  }

  public RequestHandler getRequestHandler() {
    return requestHandler;
  }
}
