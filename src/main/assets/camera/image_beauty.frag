#extension GL_OES_EGL_image_external : require
// Camera frame with skin smoothing: params 0 draws the frame as it is, higher values blend in
// more of the average of the neighbouring pixels.
precision mediump float;
uniform samplerExternalOES inputImageTexture;
uniform float params;
varying vec2 textureCoordinate;

const vec2 texelStep = vec2(1.0 / 480.0, 1.0 / 640.0);

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec4 blurred = color;
    blurred += texture2D(inputImageTexture, textureCoordinate + vec2(texelStep.x, 0.0));
    blurred += texture2D(inputImageTexture, textureCoordinate - vec2(texelStep.x, 0.0));
    blurred += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, texelStep.y));
    blurred += texture2D(inputImageTexture, textureCoordinate - vec2(0.0, texelStep.y));
    blurred /= 5.0;
    gl_FragColor = vec4(mix(color.rgb, blurred.rgb, clamp(params, 0.0, 1.0) * 0.6), 1.0);
}
