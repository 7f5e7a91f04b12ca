// Stand-in for ShareSDK's page base class (cn.sharesdk.framework.FakeActivity); the app only
// creates one and shows no page through it.
package cn.sharesdk.framework;

public class FakeActivity {
}
