/*
 * Declares an empty public class in this package, holding no fields or methods.
 */
package cn.synelix.yuedong.oa;

public class MainApplication {
}
