/*
 * Creates twenty-four composable lambda holders once, during class initialization, so every
 * reference to a given field yields the same instance. Each holder pairs an integer key with a
 * body taken from either ComposableSlots or ComposableContent, and every one passes false as its
 * third argument.
 */
package app.ui2;

import app.compose.ComposableLambdaHolder;

/**
 * Composable 单例辅助类
 * 用于存放 Jetpack Compose 的单例组件定义，提供全局共享的组件集合。
 */
public abstract class ComposableSingletons {
  // 核心单例仓库：用于存放各类组件的 ComposableLambda 单例实现
  public static final ComposableLambdaHolder lambda1 = new ComposableLambdaHolder(-69169461, ComposableSlots.singletonsLambda1, false);
  /**
   * From lambda2 onward the bodies come from ComposableContent unless noted; lambda1 above is
   * taken from ComposableSlots.
   */
  public static final ComposableLambdaHolder lambda2 = new ComposableLambdaHolder(-448307789, ComposableContent.singletonsLambda2, false);
  public static final ComposableLambdaHolder lambda3 = new ComposableLambdaHolder(595647170, ComposableContent.singletonsLambda3, false);
  public static final ComposableLambdaHolder lambda4 = new ComposableLambdaHolder(-2055849365, ComposableContent.singletonsLambda4, false);
  public static final ComposableLambdaHolder lambda5 = new ComposableLambdaHolder(1609154084, ComposableContent.singletonsLambda5, false);
  /**
   * lambda6 and lambda7 are two of the four holders whose bodies come from ComposableSlots rather
   * than ComposableContent.
   */
  public static final ComposableLambdaHolder lambda6 = new ComposableLambdaHolder(1564776435, ComposableSlots.singletonsLambda6, false);
  public static final ComposableLambdaHolder lambda7 = new ComposableLambdaHolder(1674088924, ComposableSlots.singletonsLambda7, false);
  /**
   * lambda8 through lambda19 all draw their bodies from ComposableContent, each under its own key.
   */
  public static final ComposableLambdaHolder lambda8 = new ComposableLambdaHolder(1717215881, ComposableContent.singletonsLambda8, false);
  public static final ComposableLambdaHolder lambda9 = new ComposableLambdaHolder(-43781646, ComposableContent.singletonsLambda9, false);
  public static final ComposableLambdaHolder lambda10 = new ComposableLambdaHolder(-1379837346, ComposableContent.singletonsLambda10, false);
  public static final ComposableLambdaHolder lambda11 = new ComposableLambdaHolder(1529814962, ComposableContent.singletonsLambda11, false);
  public static final ComposableLambdaHolder lambda12 = new ComposableLambdaHolder(-1708987580, ComposableContent.singletonsLambda12, false);
  public static final ComposableLambdaHolder lambda13 = new ComposableLambdaHolder(1758721973, ComposableContent.singletonsLambda13, false);
  public static final ComposableLambdaHolder lambda14 = new ComposableLambdaHolder(-6422192, ComposableContent.singletonsLambda14, false);
  public static final ComposableLambdaHolder lambda15 = new ComposableLambdaHolder(1904178439, ComposableContent.singletonsLambda15, false);
  public static final ComposableLambdaHolder lambda16 = new ComposableLambdaHolder(-114740699, ComposableContent.singletonsLambda16, false);
  public static final ComposableLambdaHolder lambda17 = new ComposableLambdaHolder(769090768, ComposableContent.singletonsLambda17, false);
  public static final ComposableLambdaHolder lambda18 = new ComposableLambdaHolder(-1368635797, ComposableContent.singletonsLambda18, false);
  public static final ComposableLambdaHolder lambda19 = new ComposableLambdaHolder(1156859885, ComposableContent.singletonsLambda19, false);
  /**
   * lambda20 is the fourth and last holder backed by ComposableSlots.
   */
  public static final ComposableLambdaHolder lambda20 = new ComposableLambdaHolder(1043404850, ComposableSlots.singletonsLambda20, false);
  /**
   * lambda21 through lambda24 return to ComposableContent bodies. The keys across all twenty-four
   * fields are pairwise distinct, and an added holder keeps that true only if its key is not
   * already listed.
   */
  public static final ComposableLambdaHolder lambda21 = new ComposableLambdaHolder(1010068834, ComposableContent.singletonsLambda21, false);
  public static final ComposableLambdaHolder lambda22 = new ComposableLambdaHolder(1706794571, ComposableContent.singletonsLambda22, false);
  public static final ComposableLambdaHolder lambda23 = new ComposableLambdaHolder(-779759062, ComposableContent.singletonsLambda23, false);
  /**
   * Each field name carries the same numeric suffix as the body field it reads in its source
   * class, so lambda24 pairs with singletonsLambda24.
   */
  public static final ComposableLambdaHolder lambda24 = new ComposableLambdaHolder(1028654601, ComposableContent.singletonsLambda24, false);
}
