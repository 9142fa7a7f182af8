// Stands in for fastjson's JSONObject under its obfuscated name: a map of named values.
package com.alibaba.nW0;

import com.alibaba.fastjson.JSONObject;

public class nO4 extends JSONObject {
}
