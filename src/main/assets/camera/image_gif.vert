// Theme GIF quad: vPosition in model space, the texture coordinate transformed by textureMatrix.
attribute vec4 vPosition;
attribute vec4 inputTextureCoords;
uniform mat4 mvpMatrix;
uniform mat4 textureMatrix;
varying vec2 textureCoordinate;

void main() {
    gl_Position = mvpMatrix * vPosition;
    textureCoordinate = (textureMatrix * inputTextureCoords).xy;
}
