// Stands in for fastjson's JSON under its obfuscated name: parseObject etc. are fastjson's own.
package com.alibaba.nW0;

import com.alibaba.fastjson.JSON;

public abstract class nW0_2 extends JSON {
}
