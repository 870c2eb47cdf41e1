/*
 * Static helpers for AGSL RuntimeShader effects. Two factories build a smoothing pass and a
 * sharpening pass, each sampling an input shader named image within a uniform extent. The setter
 * methods write named float uniforms, and getResultData reads an Intent extra typed as Intent.
 */
package app.lut;

import android.content.Intent;
import android.graphics.RuntimeShader;

public abstract class ShaderFactory {

   // Edge-aware anti-aliasing pass
   public static RuntimeShader createAntialiasShader() {
      // Each sample coordinate is clamped to half a pixel inside extent. Luma uses weights 0.299,
      // 0.587 and 0.114 over the centre and its four diagonal neighbours. If their spread is under
      // the larger of 1/32 and an eighth of the brightest value, the centre is returned unchanged.
      // Otherwise the pass blurs along the edge direction, clamped to 8 pixels, and keeps the
      // wider blend b only while its luma stays within the neighbours' range. Alpha is always 1.0.
      return new RuntimeShader("\n        uniform shader image;\n        uniform float2 extent;\n        half4 main(float2 p) {\nfloat3 m=float3(image.eval(clamp(p,float2(0.5),extent-float2(0.5))).rgb);\nfloat3 nw=float3(image.eval(clamp(p+float2(-1.0,-1.0)*float2(1.0),float2(0.5),extent-float2(0.5))).rgb);\nfloat3 ne=float3(image.eval(clamp(p+float2(1.0,-1.0)*float2(1.0),float2(0.5),extent-float2(0.5))).rgb);\nfloat3 sw=float3(image.eval(clamp(p+float2(-1.0,1.0)*float2(1.0),float2(0.5),extent-float2(0.5))).rgb);\nfloat3 se=float3(image.eval(clamp(p+float2(1.0,1.0)*float2(1.0),float2(0.5),extent-float2(0.5))).rgb);\nfloat3 weights=float3(0.299,0.587,0.114);\nfloat lm=dot(m,weights), lnw=dot(nw,weights), lne=dot(ne,weights), lsw=dot(sw,weights), lse=dot(se,weights);\nfloat low=min(lm,min(min(lnw,lne),min(lsw,lse))), high=max(lm,max(max(lnw,lne),max(lsw,lse)));\nif(high-low < max(0.03125,high*0.125)) return half4(m,1.0);\nfloat2 dir=float2(-((lnw+lne)-(lsw+lse)),((lnw+lsw)-(lne+lse)));\nfloat reduce=max((lnw+lne+lsw+lse)*0.03125,0.0078125);\ndir=clamp(dir/(min(abs(dir.x),abs(dir.y))+reduce),float2(-8.0),float2(8.0))*float2(1.0);\nfloat3 a=0.5*(float3(image.eval(clamp(p-dir/6.0,float2(0.5),extent-float2(0.5))).rgb)+float3(image.eval(clamp(p+dir/6.0,float2(0.5),extent-float2(0.5))).rgb));\nfloat3 b=a*0.5+0.25*(float3(image.eval(clamp(p-dir*0.5,float2(0.5),extent-float2(0.5))).rgb)+float3(image.eval(clamp(p+dir*0.5,float2(0.5),extent-float2(0.5))).rgb));\nfloat lb=dot(b,weights);\nreturn half4(lb<low || lb>high ? a : b,1.0);\n        }\n    ");
   }

   public static Object getResultData(Intent intent) {
      return intent.getParcelableExtra("resultData", Intent.class);
   }

   public static void noOp() {}

   /**
    * The skin setters need a shader that declares the named uniform. Neither shader built here
    * does, and setFloatUniform throws IllegalArgumentException for an undeclared name.
    */
   public static void setSkinLift(RuntimeShader shader, float value) {
      shader.setFloatUniform("skinLift", value);
   }

   // Contrast-adaptive sharpening pass
   public static RuntimeShader createSharpenShader() {
      // Converts the centre and its four cross neighbours from sRGB to linear light, weights the
      // neighbours by -amp/(8 - 3*amount), then converts back while keeping the source alpha. A
      // flat patch stays unchanged: with amp 1 and amount 1, w is -0.2 and (v - 0.8v)/0.2 = v. A
      // larger amount gives a stronger negative weight, from -amp/8 at 0 to -amp/5 at 1.
      return new RuntimeShader("\n        uniform shader image;uniform float2 extent;uniform float amount;\n        half4 main(float2 p) {\nfloat3 b=clamp(float3(image.eval(clamp(p+float2(0.0,-1.0),float2(0.5),extent-float2(0.5))).rgb),0.0,1.0);\nb=mix(b/12.92,pow(max((b+float3(0.055))/1.055,float3(0.0)),float3(2.4)),step(float3(0.04045),b));\nfloat3 d=clamp(float3(image.eval(clamp(p+float2(-1.0,0.0),float2(0.5),extent-float2(0.5))).rgb),0.0,1.0);\nd=mix(d/12.92,pow(max((d+float3(0.055))/1.055,float3(0.0)),float3(2.4)),step(float3(0.04045),d));\nfloat3 e=clamp(float3(image.eval(clamp(p+float2(0.0,0.0),float2(0.5),extent-float2(0.5))).rgb),0.0,1.0);\ne=mix(e/12.92,pow(max((e+float3(0.055))/1.055,float3(0.0)),float3(2.4)),step(float3(0.04045),e));\nfloat3 f=clamp(float3(image.eval(clamp(p+float2(1.0,0.0),float2(0.5),extent-float2(0.5))).rgb),0.0,1.0);\nf=mix(f/12.92,pow(max((f+float3(0.055))/1.055,float3(0.0)),float3(2.4)),step(float3(0.04045),f));\nfloat3 h=clamp(float3(image.eval(clamp(p+float2(0.0,1.0),float2(0.5),extent-float2(0.5))).rgb),0.0,1.0);\nh=mix(h/12.92,pow(max((h+float3(0.055))/1.055,float3(0.0)),float3(2.4)),step(float3(0.04045),h));\nfloat3 mn=min(min(min(b,d),min(f,h)),e);\nfloat3 mx=max(max(max(b,d),max(f,h)),e);\nfloat3 amp=sqrt(clamp(min(mn,float3(1.0)-mx)/max(mx,float3(0.0000001)),0.0,1.0));\nfloat3 w=amp*(-1.0/(8.0-3.0*amount));\nfloat3 result=clamp((e+(b+d+f+h)*w)/(float3(1.0)+4.0*w),0.0,1.0);\nresult=mix(12.92*result,1.055*pow(result,float3(1.0/2.4))-float3(0.055),step(float3(0.0031308),result));\nreturn half4(result,image.eval(p).a);\n        }\n    ");
   }

   public static void setSkinWarmth(RuntimeShader shader, float value) {
      shader.setFloatUniform("skinWarmth", value);
   }

   public static void setSkinContrast(RuntimeShader shader, float value) {
      shader.setFloatUniform("skinContrast", value);
   }

   public static void setSkinRosiness(RuntimeShader shader, float value) {
      shader.setFloatUniform("skinRosiness", value);
   }
}
